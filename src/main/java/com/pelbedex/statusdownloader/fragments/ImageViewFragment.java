/*
 * Shows one viewer file: a video for a case-insensitive .mp4 name, a downsampled image otherwise.
 * It can copy the file into the saved folder. Its path and page flag live in the arguments Bundle,
 * which newInstance creates empty and setImageList must fill before the view is made. Visibility
 * hints from the pager start or pause the video.
 */
package com.pelbedex.statusdownloader.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.other.Constants;
import com.pelbedex.statusdownloader.other.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One page of the viewer: an .mp4 plays, any other file shows as an image. Off the downloads
 * page, its Save button copies the file into the saved folder.
 */
public class ImageViewFragment extends Fragment {
    private VideoView videoView;

    public static ImageViewFragment newInstance() {
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setImageList(String path, Boolean isDownloadsPage) {
        getArguments().putString("path", path);
        // Boolean.TRUE.equals maps a null flag to false, so the Save button then shows.
        getArguments().putBoolean("isDownloadsPage", Boolean.TRUE.equals(isDownloadsPage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        final String path = getArguments().getString("path");
        if (path.toLowerCase().endsWith(".mp4")) {
            videoView = view.findViewById(R.id.video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(path);
            // A page that is already visible when its view is made starts here; neighbours built
            // off-screen wait for setUserVisibleHint.
            if (getUserVisibleHint()) {
                videoView.start();
            }
        } else {
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setVisibility(View.VISIBLE);
            // The 1080 by 1080 bound keeps large photos from being decoded at full resolution
            // while the bitmap stays at least that size.
            imageView.setImageBitmap(Utilities.resizeBitmap(path, 1080, 1080));
        }
        if (!getArguments().getBoolean("isDownloadsPage")) {
            Button saveButton = view.findViewById(R.id.save);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveStatus(new File(path));
                }
            });
        }
        return view;
    }

    /**
     * The pager shows one page and keeps its neighbours: only the page shown plays.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Image pages leave videoView null, and hints can arrive before onCreateView sets it, so
        // both cases are skipped.
        if (videoView != null) {
            if (isVisibleToUser) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
    }

    private void saveStatus(File file) {
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.SAVED_FOLDER);
        folder.mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(folder, file.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream and never 0 for this non-empty buffer, so the loop
            // copies every byte.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(getContext(), "Status saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getContext(), "Status not saved", Toast.LENGTH_SHORT).show();
        }
    }
}
