/*
 * Robolectric tests of the Images and Videos status pages and of the full-screen viewer. setUp
 * writes a.jpg and b.MP4 into WhatsApp/Media/.Statuses under external storage and registers
 * Picasso's content provider so Picasso can be used in the test. page finds the StatusFragment
 * whose isVideo argument matches, and viewer builds ImageViewActivity with the extras that the
 * pages send. viewerPage then picks the viewer page showing a given file.
 */
package com.pelbedex.statusdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelbedex.statusdownloader.activities.ImageViewActivity;
import com.pelbedex.statusdownloader.fragments.DownloadFragment;
import com.pelbedex.statusdownloader.fragments.ImageViewFragment;
import com.pelbedex.statusdownloader.fragments.StatusFragment;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    private File image, video;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        image = new File(statuses, "a.jpg");
        video = new File(statuses, "b.MP4");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Files.write(video.toPath(), new byte[]{4, 5});
    }

    /**
     * Selecting page 2 keeps its neighbours alive under ViewPager's default offscreen limit of
     * one, so both status fragments have views; null is returned if neither matches.
     */
    private RecyclerView page(MainActivity activity, boolean isVideo) {
        ((ViewPager) activity.findViewById(R.id.vpPager)).setCurrentItem(2);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StatusFragment && fragment.getArguments().getBoolean("isVideo") == isVideo) {
                return Screens.laidOut(fragment.getView());
            }
        }
        return null;
    }

    private View viewerPage(ImageViewActivity viewer, File file) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            // Viewer pages are matched by their "path" argument, so the result does not depend on
            // the order of the fragment manager's list.
            if (file.getPath().equals(fragment.getArguments().getString("path"))) {
                return fragment.getView();
            }
        }
        return null;
    }

    private ImageViewActivity viewer(boolean isDownloadsPage, int position) {
        Intent intent = new Intent().putExtra("ISDOWNLOADSPAGE", isDownloadsPage).putExtra("POSITION", position)
                .putExtra("ARRAY", new ArrayList<>(Arrays.asList(image.getPath(), video.getPath())));
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    @Test
    public void imagesAndVideosPagesPartTheStatusesByExtension() {
        MainActivity activity = Screens.launch().get();
        // One file lands on each page: a.jpg on Images and b.MP4 on Videos, so the extension test
        // must accept upper case. Only video rows show the play button.
        assertEquals(1, page(activity, false).getAdapter().getItemCount());
        assertEquals(View.GONE, Screens.row(page(activity, false), 0).findViewById(R.id.imageButtonPlay).getVisibility());
        assertEquals(1, page(activity, true).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Screens.row(page(activity, true), 0).findViewById(R.id.imageButtonPlay).getVisibility());
    }

    @Test
    public void aMissingStatusesFolderGivesEmptyPages() {
        image.delete();
        video.delete();
        // The folder is deleted last because File.delete does not remove a directory that still
        // holds files.
        image.getParentFile().delete();
        MainActivity activity = Screens.launch().get();
        assertEquals(0, page(activity, false).getAdapter().getItemCount());
        assertEquals(0, page(activity, true).getAdapter().getItemCount());
    }

    @Test
    public void aClickOnAStatusOrItsPlayButtonOpensTheViewer() {
        MainActivity activity = Screens.launch().get();
        Screens.row(page(activity, false), 0).findViewById(R.id.imageView_status).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("ISDOWNLOADSPAGE", true));
        // Each page sends only its own files, so ARRAY holds just the clicked kind's paths.
        assertEquals(Arrays.asList(image.getPath()), intent.getSerializableExtra("ARRAY"));
        assertEquals(0, intent.getIntExtra("POSITION", -1));
        Screens.row(page(activity, true), 0).findViewById(R.id.imageButtonPlay).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(video.getPath()), intent.getSerializableExtra("ARRAY"));
    }

    @Test
    public void theViewerStartsAtThePositionPlaysVideosAndShowsImages() {
        // The flag is static and can outlive a test, so it is cleared first; the later assertion
        // then shows that this viewer set it.
        MainActivity.RESUME_FROM_IMAGEVIEWACTIVITY = false;
        ImageViewActivity viewer = viewer(false, 1);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.imagePager)).getCurrentItem());
        assertTrue(MainActivity.RESUME_FROM_IMAGEVIEWACTIVITY);
        VideoView videoView = viewerPage(viewer, video).findViewById(R.id.video);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // The video page opened at position 1 starts playing, and moving the pager to the image
        // page must pause it.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        ((ViewPager) viewer.findViewById(R.id.imagePager)).setCurrentItem(0);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
        assertEquals(View.VISIBLE, viewerPage(viewer, image).findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, viewerPage(viewer, image).findViewById(R.id.video).getVisibility());
    }

    @Test
    public void saveCopiesTheStatusOntoTheSavedPageAndTheDownloadsPageHasNoSave() throws Exception {
        ActivityController<MainActivity> main = Screens.launch();
        ((ViewPager) main.get().findViewById(R.id.vpPager)).setCurrentItem(3);
        // MainActivity is paused and stopped while the viewer saves, then restarted and the looper
        // idled, so the Saved page reloads after the copy exists.
        main.pause().stop();
        ImageViewActivity viewer = viewer(false, 0);
        viewerPage(viewer, image).findViewById(R.id.save).performClick();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DownloadFragment.fileArrayList.size());
        // The saved copy must hold the image's bytes {1, 2, 3}.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(DownloadFragment.fileArrayList.get(0).toPath()));
        // A viewer opened from the downloads page must hide its save button.
        assertEquals(View.GONE, viewerPage(viewer(true, 0), image).findViewById(R.id.save).getVisibility());
    }
}
