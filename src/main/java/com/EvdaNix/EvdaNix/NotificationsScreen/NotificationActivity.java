package com.EvdaNix.EvdaNix.NotificationsScreen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.EvdaNix.EvdaNix.services.GcmBroadcastReceiver;
import com.EvdaNix.EvdaNix.utils.Utils;

/**
 * Opened by a tapped push notification. It has no screen of its own: it clears the notification
 * and restarts the main screen with the push flag, which makes it open on the notifications tab.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra(GcmBroadcastReceiver.NOTIFICATION_ID_KEY,
                GcmBroadcastReceiver.NOTIFICATION_ID_VALUE));

        // CLEAR_TOP without SINGLE_TOP recreates a running MainActivity, so its onCreate reads the
        // flag again.
        Intent mainIntent = Utils.getIntentForMainActivityAndClearBackStack(this);
        mainIntent.putExtra(GcmBroadcastReceiver.NOTIFICATION_INTENT,
                intent.getBooleanExtra(GcmBroadcastReceiver.NOTIFICATION_INTENT, false));
        startActivity(mainIntent);
        finish();
    }
}
