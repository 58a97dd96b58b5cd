/*
 * Shows whether this app holds notification-listener access and sends the user to the system
 * screen that grants it. The label is set on each resume, not at creation.
 */
package com.pelbedex.statusdownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbedex.statusdownloader.R;
import com.pelbedex.statusdownloader.other.Utilities;

/**
 * One row: whether notification access is on; a tap opens the system's settings for it.
 */
public class SettingsActivity extends AppCompatActivity {
    TextView notificationAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        notificationAccess = findViewById(R.id.notificationAccess);
        notificationAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so coming back from the system settings screen shows a
        // change made there; onCreate has already set the field.
        notificationAccess.setText("Notification access: " + (Utilities.isNotificationServiceEnabled(this) ? "On" : "Off"));
    }
}
