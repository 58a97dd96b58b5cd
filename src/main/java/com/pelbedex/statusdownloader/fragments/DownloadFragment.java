/*
 * Lists the saved folder each time the view is made and shows its files in a three-column grid,
 * with an icon when there are none. The static fields hold the newest instance and its two lists,
 * so other code can reach them. fileArrayList and downoadPathArrayList stay index-aligned: entry i
 * of each names the same file.
 */
package com.pelbedex.statusdownloader.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.adapter.DownloadAdapter;
import com.pelbedex.statusdownloader.other.Constants;

import java.io.File;
import java.util.ArrayList;

/**
 * The Saved page: the files of the saved folder, with their paths index-aligned.
 */
public class DownloadFragment extends Fragment {
    public static DownloadFragment downloadFragment;
    public static ArrayList<File> fileArrayList = new ArrayList<>();
    public static ArrayList<String> downoadPathArrayList = new ArrayList<>();
    ImageView emptyIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points the static field at the newest instance; a changeIcon call through it works only
        // once emptyIcon is found below.
        downloadFragment = this;
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        emptyIcon = view.findViewById(R.id.emptyIcon);
        fileArrayList = new ArrayList<>();
        downoadPathArrayList = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; both lists then stay
        // empty and the icon shows.
        File[] files = new File(Environment.getExternalStorageDirectory(), Constants.SAVED_FOLDER).listFiles();
        if (files != null) {
            for (File file : files) {
                fileArrayList.add(file);
                downoadPathArrayList.add(file.getAbsolutePath());
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new DownloadAdapter(getContext(), fileArrayList, downoadPathArrayList));
        changeIcon(fileArrayList.isEmpty());
        return view;
    }

    /**
     * Shows the empty-state icon when no file is left, and hides it otherwise.
     */
    public void changeIcon(boolean empty) {
        emptyIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
