/*
 * Builds the Images or the Videos page from one flag kept in the arguments, so the choice survives
 * the fragment being recreated. Each view creation rereads the statuses folder and fills a
 * three-column grid.
 */
package com.pelbedex.statusdownloader.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.adapter.StatusImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The Images or the Videos page: the WhatsApp statuses of one kind, in a grid.
 */
public class StatusFragment extends Fragment {

    public static StatusFragment newInstance(boolean isVideo) {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        // The flag goes in the arguments, not a constructor parameter, because the system
        // recreates fragments with the empty constructor and restores only the Bundle.
        args.putBoolean("isVideo", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isVideo = getArguments().getBoolean("isVideo");
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new StatusImageAdapter(getContext(), getStatuses(isVideo), isVideo));
        return recyclerView;
    }

    /**
     * The .mp4 files of the statuses folder for the Videos page, the others for the Images page;
     * a missing folder gives none.
     */
    static ArrayList<File> getStatuses(boolean isVideo) {
        ArrayList<File> statuses = new ArrayList<>();
        // The folder path is fixed under external storage. listFiles gives null when it is missing
        // or unreadable, and its order is not sorted.
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files != null) {
            for (File file : files) {
                // Comparing the test with the flag splits the folder in two: with isVideo true a
                // name like CLIP.MP4 passes, with it false every other entry passes, whatever its
                // type.
                if (file.getName().toLowerCase().endsWith(".mp4") == isVideo) {
                    statuses.add(file);
                }
            }
        }
        return statuses;
    }
}
