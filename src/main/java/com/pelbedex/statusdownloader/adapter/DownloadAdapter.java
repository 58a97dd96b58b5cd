/*
 * Shows the saved status files as a list, drawing a video frame plus a play button for .mp4 files
 * and a resized bitmap for anything else. The files and paths lists run in parallel, indexed by
 * the same adapter position, and are held by reference, so deleting a row changes the caller's
 * lists too, and the result is written back to DownloadFragment's static fields. Tapping a row or
 * its play button opens ImageViewActivity on the whole path list. When a connection is found, the
 * tap also starts an interstitial that tries Facebook first and falls back to Google once Facebook
 * reports an error.
 */
package com.pelbedex.statusdownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.pelbedex.statusdownloader.InternetConnection;
import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.activities.ImageViewActivity;
import com.pelbedex.statusdownloader.fragments.DownloadFragment;
import com.pelbedex.statusdownloader.other.Utilities;

import java.io.File;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    private Context context;
    /**
     * Parallel to paths: entry i here is the file whose path is entry i there, and every removal
     * must hit both lists at the same index.
     */
    private ArrayList<File> files;
    private ArrayList<String> paths;
    // Set once the Facebook interstitial fails, so Google's fallback does not ask it again.
    private boolean facebookInterstitialFailed;
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        private ImageButton shareButton, deleteButton;
        private ImageButton playButton;
        protected ImageView statusImage;
        public DownloadViewHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.imageView_status);
            playButton = itemView.findViewById(R.id.imageButtonPlay);
            deleteButton = itemView.findViewById(R.id.deleted_saved);
            shareButton = itemView.findViewById(R.id.share_saved);
        }
    }
    public DownloadAdapter(Context context, ArrayList<File> files, ArrayList<String> paths) {
        this.files = files;
        this.paths = paths;
        this.context = context;
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_items_downlods,parent, false);
        return new DownloadViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        final File file = files.get(position);
        Log.e("SIZEE00","=="+files.size());
        // Takes everything from the last dot on, so "clip.old.mp4" gives ".mp4"; a name with no
        // dot makes lastIndexOf return -1 and substring throw.
        String getExt = file.getName().substring(file.getName().lastIndexOf("."));
        Log.e("filepath",file.getAbsolutePath());
        // When the file is gone nothing is drawn for it, but the click listeners below are still
        // set.
        if (file.exists()) {
            if (getExt.equalsIgnoreCase(".mp4")) {
                holder.statusImage.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                        ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND)));
                // Cleared so an image left by a recycled row does not cover the thumbnail.
                holder.statusImage.setImageDrawable(null);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                // Hidden for images, so a holder recycled from a video does not keep it.
                holder.playButton.setVisibility(View.GONE);
                // Images are decoded through Utilities.resizeBitmap, called with 200 and 200 as
                // its size arguments.
                holder.statusImage.setImageDrawable(new BitmapDrawable(context.getResources(),
                        Utilities.resizeBitmap(file.getAbsolutePath(), 200, 200)));
            }
        }
        // The viewer starts first with the full path list and this row's index, so position 2 of
        // five paths opens on the third. The ad chain only runs when
        // InternetConnection.checkConnection returns true, so an offline tap just opens the
        // viewer.
        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("ISDOWNLOADSPAGE", true);
                intent.putExtra("ARRAY", paths);
                intent.putExtra("POSITION", position);
                context.startActivity(intent);
                if (InternetConnection.checkConnection(context))
                    fb_interstal(context);
            }
        });

        // Same action as tapping the thumbnail, so a video opens the viewer at the same index.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                Log.v("POSITION","=="+position);
                intent.putExtra("ISDOWNLOADSPAGE",true);
                intent.putExtra("ARRAY",paths);
                intent.putExtra("POSITION", position);
                context.startActivity(intent);
                if (InternetConnection.checkConnection(context))
                    fb_interstal(context);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The MIME type follows the extension alone: ".mp4" in any letter case gives
                // video/mp4, and every other file, a ".png" included, goes as image/jpeg.
                share.setType(getExt.equalsIgnoreCase(".mp4") ? "video/mp4" : "image/jpeg");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                // The file goes as a content URI from the app's FileProvider, readable by the
                // receiving app.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", files.get(position)));
                // Without this grant the receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, "Share Using"));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed from disk first, then from both lists at the same index so
                // they stay aligned. With three entries, deleting position 1 leaves two, and the
                // former position 2 becomes position 1.
                files.get(position).delete();
                files.remove(position);
                paths.remove(position);
                // These are the same list objects the adapter holds, so the fragment and the
                // adapter keep sharing one copy of the state.
                DownloadFragment.downoadPathArrayList = paths;
                DownloadFragment.fileArrayList = files;
                Toast.makeText(context, "Story deleted", Toast.LENGTH_SHORT).show();
                // Rebinding every row also rebuilds the click listeners, so each one captures the
                // index its row now has.
                notifyDataSetChanged();
                // The fragment's icon is told true once the last file is gone and false while any
                // remain.
                if (files.size() == 0) {
                    DownloadFragment.downloadFragment.changeIcon(true);
                } else {
                    DownloadFragment.downloadFragment.changeIcon(false);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from files alone; paths is expected to be the same length.
        return files.size();
    }

    //**********For Facebook/********************
    public void fb_interstal(final Context context) {
        // Builds a Facebook interstitial for the fb_inter unit and shows it the moment it loads.
        // Any exception during setup is swallowed, in which case no ad shows and Google is not
        // tried.
        try {
            final InterstitialAd facebookInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_inter));
            facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitialAd.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Falls back to Google; onAdFailedToLoad below does not come back here.
                    facebookInterstitialFailed = true;
                    Google_Itrestial_Ads(context, context.getString(R.string.ads_inter));
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
            // Loading starts only after the listener is in place, so the load and error callbacks
            // are delivered to it.
            facebookInterstitialAd.loadAd();
        } catch (Exception e) {
        }
    }

    //*************For Google****************
    public void Google_Itrestial_Ads(final Context context, String adUnitId) {
        // Requests a Google interstitial for the given unit and shows it as soon as it loads;
        // exceptions during setup are swallowed here as well.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstialAds = new com.google.android.gms.ads.InterstitialAd(context);
            interstialAds.setAdUnitId(adUnitId);
            interstialAds.loadAd(adRequest);
            interstialAds.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstialAds.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Coming from Facebook's onError the flag is already true, so a Google failure
                    // there ends the chain instead of looping. The flag is never cleared in this
                    // class, so once set it stays set for the adapter's lifetime.
                    if (!facebookInterstitialFailed)
                        fb_interstal(context);
                }

                @Override
                public void onAdClosed() {
                }
            });
        } catch (Exception e) {
        }
    }
}
