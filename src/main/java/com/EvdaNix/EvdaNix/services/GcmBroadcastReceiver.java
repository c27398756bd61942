/*
 * Turns each incoming push intent that has extras into a system notification that opens
 * NotificationActivity. onReceive hands the intent to parseAndSendNotification. That method builds
 * the notification from the message extra, broadcasts NEW_NOTIFICATION_EVENT, attaches a
 * PendingIntent with a fresh request code, adds sound and vibration, and posts the result. Every
 * notification is posted under the same fixed ID, and the static lastNumber is shared across
 * receiver instances so that consecutive request codes differ.
 */
package com.EvdaNix.EvdaNix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.EvdaNix.EvdaNix.NotificationsScreen.NotificationActivity;
import com.EvdaNix.EvdaNix.R;

import java.util.Random;

/**
 * Shows a notification for each incoming push message and broadcasts a new notification event.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    public final static int NOTIFICATION_ID_VALUE = 666;
    public final static String NOTIFICATION_ID_KEY = "notification_id";
    public final static String NOTIFICATION_INTENT = "pushNotificationsIntent";
    private Random randomGenerator = new Random();
    /**
     * This field is static so that it survives the new receiver instance the system may create for
     * each broadcast. It starts at 0, which is outside the 1 to 100 range.
     */
    private static int lastNumber;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        parseAndSendNotification(context, intent);
    }


    private void parseAndSendNotification(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // An intent with null or empty extras is ignored completely: it produces no notification
        // and no event broadcast.
        if (extras != null && !extras.isEmpty()) {
            final String message = extras.getString("message");
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, message);
            // The event is broadcast before the notification is posted.
            sendNewNotificationEvent(context);
            Intent resultIntent = getIntent(context);
            PendingIntent pendingIntent = getPendingIntent(context, resultIntent);
            setPendingIntent(notificationBuilder, pendingIntent);
            Notification notification = getNotification(notificationBuilder);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Because the ID is always 666, a new push replaces the notification already showing
            // instead of adding a second one.
            mNotificationManager.notify(NOTIFICATION_ID_VALUE, notification);
        }
    }

    private void setPendingIntent(final NotificationCompat.Builder notificationBuilder, final PendingIntent pendingIntent) {
        notificationBuilder.setContentIntent(pendingIntent);
    }

    private Notification getNotification(final NotificationCompat.Builder notificationBuilder) {
        Notification notification = notificationBuilder.build();
        // The defaults are ORed in after build(), so sound and vibration are added to whatever
        // defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    private NotificationCompat.Builder getNotificationBuilder(final Context context, final String message) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.fairshare_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message);

    }

    private Intent getIntent(final Context context) {
        Intent resultIntent = new Intent(context, NotificationActivity.class);
        resultIntent.putExtra(NOTIFICATION_INTENT, true);
        // Sends the activity the same ID the notification is posted under.
        resultIntent.putExtra(NOTIFICATION_ID_KEY, NOTIFICATION_ID_VALUE);
        return resultIntent;
    }

    private PendingIntent getPendingIntent(final Context context, final Intent resultIntent) {
        // The request code is part of how PendingIntents are matched. FLAG_CANCEL_CURRENT cancels
        // any existing PendingIntent that matches before a new one is created.
        return PendingIntent.getActivity(context, getRandomInt(), resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void sendNewNotificationEvent(final Context context) {
        // This goes through Context.sendBroadcast, so any receiver registered for this action gets
        // it.
        Intent localIntent = new Intent(NEW_NOTIFICATION_EVENT);
        context.sendBroadcast(localIntent);
    }

    private int getRandomInt() {
        // Draws from 1 to 100 inclusive and redraws while the value equals the previous one. For
        // example, if the last value was 42 and 42 is drawn, it draws again. Only back-to-back
        // repeats are avoided.
        int randomNumber=1+randomGenerator.nextInt(100);
        while(randomNumber == lastNumber){
            randomNumber = randomGenerator.nextInt(100) + 1;
        }
        lastNumber = randomNumber;
        return randomNumber;
    }

    /**
     * The action string of the broadcast sent for each push handled.
     */
    public static String NEW_NOTIFICATION_EVENT = "new_notification_event";
}
