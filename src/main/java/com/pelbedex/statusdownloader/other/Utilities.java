/*
 * Static helpers with no shared state: a storage permission check and request, a test of whether
 * this app is an enabled notification listener, a downsampling bitmap decode and a date formatter.
 */
package com.pelbedex.statusdownloader.other;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    public static boolean checkPermissionForReadExtertalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage with request code 1; writing is asked for too, since saving a status
     * copies it to external storage.
     */
    public static void requestPermissionForReadExtertalStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * True when the secure setting enabled_notification_listeners names this app.
     */
    public static boolean isNotificationServiceEnabled(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            // The setting is a colon-separated list of flattened component names. Only the package
            // is compared, so any listener component of this app counts, and an entry that cannot
            // be parsed is skipped.
            for (String name : listeners.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null && componentName.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes the file scaled down by a power of two to about width by height.
     */
    public static Bitmap resizeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size into outWidth and outHeight. A file that cannot be decoded
        // gives -1, so the loop below does not run and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while the next halving still meets both bounds. For example, 4000 by 3000
        // against 1080 by 1080 gives 2 (2000 by 1500), since a factor of 4 would give a width of
        // 1000.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String getDate(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }
}
