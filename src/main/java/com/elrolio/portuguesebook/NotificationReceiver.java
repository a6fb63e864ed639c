/*
 * On each broadcast, the receiver makes sure the reminder channel exists where the platform has
 * channels. It then posts one notification, and tapping it relaunches the app through SplashScreen
 * in a fresh task.
 */
package com.elrolio.portuguesebook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the daily reminder alarm of the settings dialogs; posts the reading reminder, whose tap
 * opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "hatirlatici";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel again with the same id does not
        // add a second one, so repeating this on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hatirlatici_kanal), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashScreen.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK drops any
        // screens the app still had open, so the launch starts from the splash.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.hatirlatici_baslik))
                .setContentText(context.getString(R.string.hatirlatici_metin))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Because the id is fixed at 1, a new reminder replaces one that is still shown instead of
        // stacking beside it.
        manager.notify(1, builder.build());
    }
}
