/*
 * Runs the app's start once as a test with native graphics, so the view tree draws into a real
 * bitmap rather than a stub.
 */
package com.pelbedex.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The start: does the system's part (Picasso's provider, the launch of MainActivity), prints what
 * the screen shows and writes it to target/main-screen.png. Run by `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Registered before the activity is built, as a device creates providers before any
        // activity starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main thread during setup, so dialogs and tabs are in place
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        // Prints the message of each alert dialog shown during start.
        for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        View decorView = activity.getWindow().getDecorView();
        // Setup has already laid out the decor view, so its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The relative path resolves
            // against the working directory, where target must exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
