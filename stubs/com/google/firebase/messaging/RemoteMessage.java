/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: extras named "gcm.notification.<key>"
 * make the notification part, the other extras the data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                if (notification == null) notification = new Notification();
                // Only the title is read from the notification extras, while the library's
                // Notification also carries the body and other fields.
                if (key.equals(NOTIFICATION_PREFIX + "title")) notification.title = bundle.getString(key);
            } else {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
