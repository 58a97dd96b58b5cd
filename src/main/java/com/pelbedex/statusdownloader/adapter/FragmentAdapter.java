/*
 * Supplies the four main pages and their tab titles. Positions 0 to 3 follow the order of TITLES,
 * and each getItem call builds a new fragment.
 */
package com.pelbedex.statusdownloader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelbedex.statusdownloader.fragments.DeletedFragment;
import com.pelbedex.statusdownloader.fragments.DownloadFragment;
import com.pelbedex.statusdownloader.fragments.StatusFragment;

/**
 * The main pager: Chats, Images, Videos and Saved.
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
    private static final String[] TITLES = {"Chats", "Images", "Videos", "Saved"};

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count comes from TITLES, so a new title needs a matching case in getItem;
        // otherwise its position falls to the default and shows the Saved page.
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DeletedFragment();
            case 1:
                return StatusFragment.newInstance(false);
            case 2:
                return StatusFragment.newInstance(true);
            default:
                return new DownloadFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
