/*
 * Robolectric tests that drive the main screen through launch, the options menu, its dialogs, the
 * back key, the storage permission result and the scheduled job. Each test starts from a fresh
 * Screens.launch, which runs the loading task inline and drains the main looper, so the screen is
 * fully set up before any assertion. Two helpers find a showing alert dialog by its message
 * resource and press one of its buttons. ShadowAlertDialog keeps every dialog shown in the test,
 * including those from earlier launches.
 */
package com.pelbedex.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelbedex.statusdownloader.activities.SettingsActivity;
import com.pelbedex.statusdownloader.service.JobSchedulerService;
import com.pelbedex.statusdownloader.service.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Scans every dialog shown so far and returns the first one still showing whose message equals
     * the resource's text, or null when none matches. Dismissed dialogs from earlier launches are
     * skipped, which lets a test launch again and find only the new dialog.
     */
    private AlertDialog dialogSaying(int message) {
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage().equals(RuntimeEnvironment.getApplication().getString(message))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Idling the main looper after the click runs work the button posted, such as dismissing the
     * dialog, starting an activity or storing a preference, so the caller can assert on it at
     * once.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTitleTabsAdAccessDialogStorageRequestAndJob() {
        MainActivity activity = Screens.launch().get();
        assertEquals("WhatsDeleted", activity.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Chats", tabs.getTabAt(0).getText());
        assertEquals("Images", tabs.getTabAt(1).getText());
        assertEquals("Videos", tabs.getTabAt(2).getText());
        assertEquals("Saved", tabs.getTabAt(3).getText());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.bnr).getVisibility());
        assertTrue(dialogSaying(R.string.notification_listener_service_explanation).isShowing());
        // Request code 1 is the same code that storageGrantRebuildsThePagerAndDenialSaysSo passes
        // back into onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The job is looked up by id 1; if no job with that id is pending, getPendingJob returns
        // null and the next line throws instead of failing an assertion.
        JobInfo job = activity.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
    }

    @Test
    public void settingsShowNotificationAccessAndOpenItsSystemSettings() {
        MainActivity activity = Screens.launch().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView row = settings.findViewById(R.id.notificationAccess);
        assertEquals("Notification access: Off", row.getText().toString());
        row.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // The secure setting lists enabled listeners as flattened component names separated by
        // colons. The app's entry is placed after another app's entry, so the row must read On
        // even when the app is not the first or only entry.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners", "other.app/.Listener:"
                + new ComponentName(activity, NotificationListenerExampleService.class).flattenToString());
        // A new SettingsActivity is built so that the row is read from a setup that happens after
        // the setting changed.
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Notification access: On", ((TextView) settings.findViewById(R.id.notificationAccess)).getText().toString());
        // With access on, a further launch must show no new dialog; the count is compared because
        // the shown-dialog list still holds the dialogs from the first launch.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        Screens.launch();
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void notificationAccessDialogYesOpensTheSystemSettings() {
        MainActivity activity = Screens.launch().get();
        // Launching may already have queued started activities; clearing them makes the next one
        // read after the click the one that the Yes button started.
        shadowOf(activity).clearNextStartedActivities();
        click(dialogSaying(R.string.notification_listener_service_explanation), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksToExitAndNoKeepsTheApp() {
        MainActivity activity = Screens.launch().get();
        activity.onBackPressed();
        // The exit dialog is the latest shown, after the notification access dialog that the
        // launch opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Application?", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void xiaomiAutostartDialogShowsUntilYesStoresTheKey() {
        // Robolectric resets the manufacturer after each test, so only this test sees a Xiaomi
        // device.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity activity = Screens.launch().get();
        // No leaves the miAutoStart key unset, so the next launch asks again. Yes stores
        // "enabled", after which a third launch must show no such dialog.
        click(dialogSaying(R.string.mi_autostart_explanion), DialogInterface.BUTTON_NEGATIVE);
        assertNull(new SharedPreference().getValue(activity, "miAutoStart"));
        Screens.launch();
        click(dialogSaying(R.string.mi_autostart_explanion), DialogInterface.BUTTON_POSITIVE);
        assertEquals("enabled", new SharedPreference().getValue(activity, "miAutoStart"));
        Screens.launch();
        assertNull(dialogSaying(R.string.mi_autostart_explanion));
    }

    @Test
    public void storageGrantRebuildsThePagerAndDenialSaysSo() {
        MainActivity activity = Screens.launch().get();
        ViewPager viewPager = activity.findViewById(R.id.vpPager);
        PagerAdapter before = viewPager.getAdapter();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Grant result 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED. A grant
        // must put a different adapter object on the pager, which assertNotSame checks by
        // identity; a denial only shows a toast.
        activity.onRequestPermissionsResult(1, permissions, new int[]{0});
        assertNotSame(before, viewPager.getAdapter());
        activity.onRequestPermissionsResult(1, permissions, new int[]{-1});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void periodicJobStartsTheListenerService() {
        Screens.launch();
        // onStartJob is called with null job parameters; the job must then start the notification
        // listener service, which is read from the application's started-service queue.
        Robolectric.setupService(JobSchedulerService.class).onStartJob(null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationListenerExampleService.class.getName(), started.getComponent().getClassName());
    }
}
