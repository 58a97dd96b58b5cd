/*
 * Feeds a pager with one ImageViewFragment per path, letting FragmentStatePagerAdapter create,
 * save and destroy the fragments as pages scroll. Each page gets its path and the downloads-page
 * flag given at construction.
 */
package com.pelbedex.statusdownloader.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelbedex.statusdownloader.fragments.ImageViewFragment;

import java.util.ArrayList;

public class FragmentImageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> images;
    Boolean isDownloadsPage;
    int position = 0;
    /**
     * Keeps the caller's list itself, so the page count follows later changes to it.
     */
    public FragmentImageAdapter(FragmentManager fm, ArrayList<String> images,Boolean isDownloadsPage) {
        super(fm);
        this.images = images;
        this.isDownloadsPage = isDownloadsPage;
    }

    @Override
    public int getCount() {
        try {
            return images.size();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            notifyDataSetChanged();
        }
        return images.size();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call and handed the path at this index plus the
        // flag; a null flag reaches it as null through the first branch.
        ImageViewFragment viewFragment = ImageViewFragment.newInstance();
        if (isDownloadsPage == null) {
            viewFragment.setImageList(images.get(position), null);
        } else {
            viewFragment.setImageList(images.get(position), isDownloadsPage);
        }
        return viewFragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
