/*
 * Reacts only to a broadcast whose action equals the push_constant string resource. It posts the
 * same "congratulations" text as ScheduledNotificationWorker, and adds a tap action that opens
 * MainActivity, a vibration burst and the default notification sound. It posts under notification
 * id 98, the id the worker also uses, so whichever fires last replaces the other.
 */
package com.velvolin.lovegg.Controllers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.velvolin.lovegg.R;

public class ScheduledPushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored, and the action must be set because
        // getAction() is compared directly.
        if(intent!=null && intent.getAction().equals(context.getString(R.string.push_constant))){
            String title = intent.getStringExtra("title");

            // Find the NotificationManager
            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Create the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Lovegg");

            // Request code 98 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts and
            // updates it rather than creating a new one.
            PendingIntent resultPendingIntent= PendingIntent.getActivity(context, 98, new Intent(context, com.velvolin.lovegg.MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.congratulations))
                    .setTicker(context.getString(R.string.congratulations))
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.today_is) + " " + title)
                    .setContentIntent(resultPendingIntent);

            // Vibrate burst
            long[] pattern = {0, 100, 220, 120};
            // The pattern lists off and on durations in milliseconds: wait 0, vibrate 100, pause
            // 220, vibrate 120.
            builder.setVibrate(pattern);

            // Sound the notification
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // Set off the notification
            mNotificationManager.notify(98, builder.build());
        }
    }
}
