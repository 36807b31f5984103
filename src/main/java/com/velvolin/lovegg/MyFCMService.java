/*
 * Turns an incoming push message into a local notification on the "Lovegg" channel. The body is
 * taken from the message data, in Turkish or English according to the app's language resource, and
 * tapping the notification opens MainActivity.
 */
package com.velvolin.lovegg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFCMService extends FirebaseMessagingService {

    /**
     * The same fixed id 100 serves as both the PendingIntent request code and the notification id,
     * so each new message replaces the previous notification.
     */
    private int notificationId = 100;
    private String turkishText;
    private String englishText;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if (remoteMessage.getData().size() > 0) { // Verinin gelip gelmediğini kontrol ediyoruz.
            turkishText = data.get("tr");
            englishText = data.get("en");
            // Both payloads are needed: data supplies the text and the notification supplies the
            // title. Firebase delivers messages with a notification payload to this method only
            // while the app is in the foreground.
            if (remoteMessage.getNotification() != null) {

                String body;
                // A language resource of "tr" selects the "tr" key, and any other value selects
                // "en". A key missing from the data leaves the body null.
                if (getString(R.string.language).equals("tr")) {
                    body = turkishText;
                }else{
                    body = englishText;
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String title = remoteMessage.getNotification().getTitle();

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,"Lovegg");

                PendingIntent pIntent;
                // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
                // Older versions use FLAG_ONE_SHOT instead.
                if (Build.VERSION.SDK_INT >= 31) {
                    pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
                }else{
                    pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
                }

                // The vibration pattern reads: wait 0 ms, vibrate 100 ms, pause 220 ms, vibrate
                // 120 ms.
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(body)
                        .setVibrate(new long[]{0, 100, 220, 120})
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pIntent);

                mNotificationManager.notify(notificationId, mBuilder.build());
            }
        }
    }
}
