/*
 * Shows the status files for one page, either all videos or all images as set by isVideo, with a
 * play button on video tiles. Tapping a tile or its play button opens ImageViewActivity on the
 * absolute paths of every file in the list, starting at that tile. The viewer is told it is not
 * the downloads page.
 */
package com.pelbedex.statusdownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.activities.ImageViewActivity;

import java.io.File;
import java.util.ArrayList;

public class StatusImageAdapter extends RecyclerView.Adapter<StatusImageAdapter.StatusViewHolder> {

    ArrayList<File> files;
    /**
     * Fixed for the adapter, so a recycled holder never switches between the video and image
     * branches; a null value would throw when unboxed in onBindViewHolder.
     */
    Boolean isVideo;
    Context context;
    public class StatusViewHolder extends RecyclerView.ViewHolder  {
        protected ImageView imageView;
        private ImageButton playButton;
        public StatusViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_status);
            playButton = itemView.findViewById(R.id.imageButtonPlay);
        }
    }

    public StatusImageAdapter(Context context, ArrayList<File> files, Boolean isVideo) {
        this.files = files;
        this.isVideo = isVideo;
        this.context = context;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_status_image, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        File file = files.get(position);
        String statusesPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        // When the file is gone no image is loaded, yet the click listeners are still set.
        if (file.exists()) {
            Log.d("Files111", "Path: " + statusesPath + file);
            if (isVideo) {
                // The MINI_KIND frame is decoded on the calling thread during binding and set as
                // the tile's bitmap.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Picasso.get().load(file.getAbsoluteFile()).into(holder.imageView);
                holder.imageView.setImageBitmap(bitmap);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                // The image is loaded by Picasso from the canonical path.
                try {
                    // getCanonicalPath can throw IOException, which lands in the catch and leaves
                    // the tile without a new image.
                    Picasso.get().load(new File(file.getCanonicalPath())).into(holder.imageView);
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        }
        // A click on the status, or on a video's play button, opens the viewer on the page's files.
        View.OnClickListener openViewer = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path list is rebuilt at tap time from the current files, in the same order,
                // so position indexes into it directly; tapping the fourth tile opens the viewer
                // on the entry at index 3.
                ArrayList<String> paths = new ArrayList<>();
                for (File status : files) {
                    paths.add(status.getAbsolutePath());
                }
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("ISDOWNLOADSPAGE", false);
                intent.putExtra("ARRAY", paths);
                intent.putExtra("POSITION", position);
                context.startActivity(intent);
            }
        };
        holder.imageView.setOnClickListener(openViewer);
        holder.playButton.setOnClickListener(openViewer);
    }

    @Override
    public int getItemCount() {
        // One tile per file, including files that no longer exist on disk.
        return files.size();
    }
}
