/*
 * Listens to status-bar notifications and acts only on those from the package "com.whatsapp". From
 * each, it extracts the sender title, text and post time, and stores ordinary messages through
 * DbAdapter. When a stored text equals the deleted_msg string resource, it posts its own alert
 * whose tap opens ViewActivity for that sender's key. Each posted notification from that package
 * ends in a broadcast limited to this app, which MainActivity's receiver turns into a list
 * refresh. The database is opened in onCreate and closed in onDestroy.
 */
package com.pelbedex.statusdownloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelbedex.statusdownloader.activities.ViewActivity;
import com.pelbedex.statusdownloader.service.DbAdapter;

public class NotificationListenerExampleService extends NotificationListenerService {
    DbAdapter dbAdapter;
    private NotificationManager notifManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
    }

    @Override
    public void onDestroy() {
        dbAdapter.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * getAppCode only ever returns WHATSAPP_CODE or OTHER_NOTIFICATIONS_CODE; the other two codes
     * are never produced.
     */
    public static final class InterceptedNotificationCode {
        public static final int FACEBOOK_CODE = 1;
        public static final int INSTAGRAM_CODE = 3;
        public static final int OTHER_NOTIFICATIONS_CODE = 4;
        public static final int WHATSAPP_CODE = 2;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Log.e("onNotificationPosted", "onNotificationPosted");
        if (getAppCode(statusBarNotification) == InterceptedNotificationCode.WHATSAPP_CODE) {
            Log.e("statusBarNotification","statusBarNotification");
            Bitmap icon = null;

            try {
                icon = statusBarNotification.getNotification().largeIcon;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String userName = statusBarNotification.getNotification().extras.getString(Notification.EXTRA_TITLE);
            String message = statusBarNotification.getNotification().extras.getString(Notification.EXTRA_TEXT);
            // The post time is stored as epoch milliseconds rendered as a decimal string.
            String postTime = String.valueOf(statusBarNotification.getPostTime());

            // strip group and counter decorations from the title to get the sender
            if (userName != null) {
                // A title of the form "X @ Y" keeps only the part after the separator, "Y".
                if (userName.contains(" @ ")) {
                    userName = userName.split(" @ ")[1];
                }
                if (userName.contains("(")) {
                    // Parenthesised counters are removed, then the text before any colon is kept
                    // and its last character dropped. Trace: "Bob (2 messages): hi" becomes "Bob :
                    // hi", then "Bob ", then "Bob".
                    userName = userName.replaceAll("\\(.*?\\) ?", "").split(":")[0];
                    userName = userName.substring(0, userName.length() - 1);
                }
                if (userName.contains(":")) {
                    // A plain "Bob: hi" title becomes "Bob".
                    userName = userName.split(":")[0];
                }
            }
            // Summary notifications, those with no title and those titled WhatsApp are not stored.
            // They only trigger a refresh.
            if (message == null || message.contains("messages from") || userName == null || userName.equalsIgnoreCase("WhatsApp") || message.contains("new messages")) {
                sendBroadcast(new Intent("com.github.exampledev.notificationlistenerexample").setPackage(getPackageName()));
            } else {
                dbAdapter.insertUserData(userName, postTime, message);
                // Only a text equal, ignoring case, to the deleted_msg resource raises the extra
                // alert; the row itself was already stored.
                if (message.equalsIgnoreCase(getResources().getString(R.string.deleted_msg))) {
                    Log.e("create", "create");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent intent2 = new Intent(this, ViewActivity.class);
                    // The sender's database key is passed as a string extra, alongside the name,
                    // to the screen the alert opens.
                    String key = String.valueOf(dbAdapter.getUserKey(userName));
                    intent2.putExtra("KEYID",key);
                    intent2.putExtra("NAME",userName);
                    // The current time, truncated to an int, serves as the request code, so
                    // successive alerts get distinct request codes.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent2, 0);
            new Notification.Builder(NotificationListenerExampleService.this).setContentTitle("Deleted Message Detected ");
            StringBuilder body = new StringBuilder();
                    body.append("Deleted message detected from ");
                    body.append(userName);
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O on, an alert needs a channel. It is created once with id
            // "com.whatsapp", so its description keeps the text of the first alert that created
            // it.
            if (notifManager.getNotificationChannel("com.whatsapp") == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("com.whatsapp", "name", importance);
                notificationChannel.setDescription(body.toString());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.whatsapp");
            builder.setContentTitle("Whatsdel").setSmallIcon(R.drawable.appicon).setContentText(body.toString()).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(pendingIntent).setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            Notification notification = builder.build();
            // Notification id 0 is reused, so each new alert replaces the previous one from this
            // service.
            notifManager.notify(0, notification);
        } else {
            // Before Android O no channel is needed; this alert has no title, plays only the
            // default sound and stays after being tapped.
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.appicon);
            builder.setContentText(body.toString());
            builder.setAutoCancel(false);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            NotificationManager notificationmanager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationmanager.notify(0,builder.build());
        }
        Log.e("createed noti", "create noti");
    }
                sendBroadcast(new Intent("com.github.exampledev.notificationlistenerexample").setPackage(getPackageName()));}
        }

    }


    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        int appCode = getAppCode(statusBarNotification);
        if (appCode != InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            if (activeNotifications != null && activeNotifications.length > 0) {
                for (StatusBarNotification activeNotification : activeNotifications) {
                    if (appCode == getAppCode(activeNotification)) {
                        Intent intent = new Intent("com.github.exampledev.notificationlistenerexample");
                        intent.setPackage(getPackageName());
                        intent.putExtra("Notification Code", statusBarNotification);
                        sendBroadcast(intent);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("NOTIFISERRR", "STARTED");
        // The system restarts the service after killing it.
        return START_STICKY;
    }


    /**
     * The package name is compared ignoring case, and every other package maps to
     * OTHER_NOTIFICATIONS_CODE.
     */
    private int getAppCode(StatusBarNotification statusBarNotification) {
        if (statusBarNotification.getPackageName().equalsIgnoreCase("com.whatsapp"))
            return InterceptedNotificationCode.WHATSAPP_CODE;
        return InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE;
    }
}
