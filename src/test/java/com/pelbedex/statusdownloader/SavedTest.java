/*
 * Robolectric tests of the Saved page, the pager's fourth page. setUp writes one jpg and one mp4
 * into the saved folder before launching, so the page lists exactly those two files. The test does
 * not fix their order in DownloadFragment.fileArrayList, so setUp works out which row holds each
 * file, and tests address rows by those indices. The tests read DownloadFragment's static fields
 * directly and take the view from the fragment instance that the launch left in downloadFragment.
 */
package com.pelbedex.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbedex.statusdownloader.activities.ImageViewActivity;
import com.pelbedex.statusdownloader.fragments.DownloadFragment;
import com.pelbedex.statusdownloader.other.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    private MainActivity activity;
    private RecyclerView saved;
    /**
     * Always 0 or 1 and always different from each other, since only two files are saved.
     */
    private int imageRow, videoRow;

    @Before
    public void setUp() throws Exception {
        // The files exist before the launch, so the Saved page that the launch builds lists them.
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.SAVED_FOLDER);
        folder.mkdirs();
        Files.write(new File(folder, "s.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "v.mp4").toPath(), new byte[]{2});
        activity = Screens.launch().get();
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(3);
        // Measuring and laying the list out at 480 by 800 makes RecyclerView create and bind the
        // row views that the tests click.
        saved = Screens.laidOut(DownloadFragment.downloadFragment.getView().findViewById(R.id.recyclerView));
        // If fileArrayList is [s.jpg, v.mp4], imageRow is 0 and videoRow is 1; in the other order
        // they are 1 and 0.
        imageRow = DownloadFragment.fileArrayList.get(0).getName().equals("s.jpg") ? 0 : 1;
        videoRow = 1 - imageRow;
    }

    private View emptyIcon() {
        return DownloadFragment.downloadFragment.getView().findViewById(R.id.emptyIcon);
    }

    @Test
    public void theSavedPageListsTheSavedFiles() {
        assertEquals(2, saved.getAdapter().getItemCount());
        // The path list runs parallel to the file list, so each index gives the same file in both.
        assertEquals(DownloadFragment.fileArrayList.get(videoRow).getPath(), DownloadFragment.downoadPathArrayList.get(videoRow));
        assertEquals(View.GONE, emptyIcon().getVisibility());
    }

    @Test
    public void aClickOrThePlayButtonOpensTheViewerOnTheDownloadsPage() {
        Screens.row(saved, imageRow).findViewById(R.id.imageView_status).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ISDOWNLOADSPAGE", false));
        // POSITION is the clicked row's index among all saved files, and ARRAY carries the whole
        // path list, so the viewer can page through every saved file.
        assertEquals(imageRow, intent.getIntExtra("POSITION", -1));
        assertEquals(DownloadFragment.downoadPathArrayList, intent.getSerializableExtra("ARRAY"));
        Screens.row(saved, videoRow).findViewById(R.id.imageButtonPlay).performClick();
        assertEquals(videoRow, shadowOf(activity).getNextStartedActivity().getIntExtra("POSITION", -1));
    }

    @Test
    public void shareSendsTheFileThroughTheChooserAsAReadableContentUriOfItsType() {
        Screens.row(saved, imageRow).findViewById(R.id.share_saved).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The file goes out as a content URI with the exact authority and path shown, not as a
        // file path. The read-grant flag checked next lets the receiving app open it.
        assertEquals(Uri.parse("content://com.pelbedex.statusdownloader.provider/saved/s.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Screens.row(saved, videoRow).findViewById(R.id.share_saved).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
    }

    @Test
    public void deleteRemovesTheFileAndTheLastOneShowsTheEmptyIcon() {
        // The file is captured before the click because the delete removes it from fileArrayList.
        File first = DownloadFragment.fileArrayList.get(0);
        Screens.row(saved, 0).findViewById(R.id.deleted_saved).performClick();
        assertFalse(first.exists());
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyIcon().getVisibility());
        // After the first delete the remaining file has moved to row 0, so row 0 is deleted again;
        // an empty list must then show the empty icon.
        Screens.row(saved, 0).findViewById(R.id.deleted_saved).performClick();
        assertEquals(0, saved.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyIcon().getVisibility());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnKind() {
        RecyclerView.Adapter adapter = saved.getAdapter();
        // One holder of view type 0 is created directly and bound to video, image and video in
        // turn, as a recycled row would be. The play button must follow each bind, and after the
        // video bind the image view must hold no drawable left over from the image bind.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(saved, 0);
        adapter.onBindViewHolder(holder, videoRow);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imageButtonPlay).getVisibility());
        adapter.onBindViewHolder(holder, imageRow);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imageButtonPlay).getVisibility());
        adapter.onBindViewHolder(holder, videoRow);
        assertNull(((ImageView) holder.itemView.findViewById(R.id.imageView_status)).getDrawable());
    }
}
