/*
 * Runs as a WorkManager job that posts one "congratulations" notification whose text ends with the
 * title passed in the work input data. On Android O and later it registers the notification
 * channel first. It then builds the notification for that same channel id and posts it under id
 * 98, so a newer post replaces an earlier one.
 */
package com.velvolin.lovegg.Controllers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velvolin.lovegg.R;

public class ScheduledNotificationWorker extends Worker {

    Context context;

    public ScheduledNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Get the input data
        Data inputData = getInputData();
        // The title is null if the work was enqueued without a "title" key, and string
        // concatenation then shows it as the text "null".
        String title = inputData.getString("title");

        // Find the NotificationManager
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id is already registered only
        // updates its name, so doing this on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below uses this same literal, and the two must stay equal for the
            // notification to appear on API 26 and later.
            String NOTIFICATION_CHANNEL_ID = "com.velvolin.lovegg";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Lovegg", NotificationManager.IMPORTANCE_DEFAULT);

            // Register the notification channel
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.velvolin.lovegg");
        // The large icon is decoded again from the launcher mipmap each time the job runs.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.congratulations))
                .setTicker(context.getString(R.string.congratulations))
                .setAutoCancel(true)
                .setContentText(context.getString(R.string.today_is) + " " + title);

        // Set off the notification
        mNotificationManager.notify(98, builder.build());

        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }
}
