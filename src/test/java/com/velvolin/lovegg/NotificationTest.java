/*
 * Tests the two paths that post notifications: a push message handled by the app's messaging
 * service, and the scheduled worker run through WorkManager. Both tests read the result back from
 * Robolectric's shadow NotificationManager with lastNotification().
 */
package com.velvolin.lovegg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velvolin.lovegg.Controllers.ScheduledNotificationWorker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NotificationTest extends AppTestBase {
    /**
     * Returns the entry at index 0 of the shadow manager's list, and throws if nothing was posted.
     */
    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void push(String title) {
        // The message carries a title and two texts, one under "tr" and one under "en". The
        // service is expected to pick the text that matches the app's language.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title).putExtra("tr", "Merhaba").putExtra("en", "Hello");
        Robolectric.buildService(MyFCMService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageShowsItsTitleWithTheTextInTheAppsLanguage() {
        push("News");
        assertEquals("News", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", lastNotification().extras.getString(Notification.EXTRA_TEXT));

        // Switches the resource qualifiers to Turkish, so the second push must use the "tr" text
        // "Merhaba" instead of "Hello".
        RuntimeEnvironment.setQualifiers("tr");
        push("Haber");
        assertEquals("Merhaba", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void scheduledWorkPostsTheNotificationAndSucceeds() throws Exception {
        Executor background = Executors.newSingleThreadExecutor();
        // Runs WorkManager's work and task executors on one background thread, so the worker
        // really runs off the test thread and its state has to be polled.
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().setExecutor(background).setTaskExecutor(background).build());
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ScheduledNotificationWorker.class)
                .setInputData(new Data.Builder().putString("title", "our anniversary").build()).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(work);
        WorkInfo.State state = null;
        // Polls at most 100 times with a 50 ms sleep each, about 5 seconds in all. It stops early
        // once the state is finished. If the limit is reached, the SUCCEEDED assertion fails with
        // the last state it saw.
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            Thread.sleep(50);
            idle(0);
            state = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfoById(work.getId()).get().getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
        // The worker builds its text from the "title" input: "our anniversary" becomes "today is
        // our anniversary".
        assertEquals("today is our anniversary", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }
}
