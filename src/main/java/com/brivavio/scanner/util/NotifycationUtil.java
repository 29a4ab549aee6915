/*
 * Puts a service into the foreground with an ongoing, low-importance notification whose tap opens
 * the given activity, and takes it out of the foreground again. startNotifyOnService builds the
 * notification and passes it to startForeground. On Android O and later it first creates a
 * channel, because a builder there needs a channel id. stopNotifyWithService calls
 * stopForeground(true), which also removes the notification.
 */
package com.brivavio.scanner.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivavio.scanner.R;

/**
 * The service's ongoing notification, which opens the given activity.
 */
public class NotifycationUtil {
    private static final String CHANNEL_ID = "scan_service";

    public static void startNotifyOnService(int id, Service service, Class<?> cls) {
        // FLAG_IMMUTABLE keeps the receiver from filling in the intent. Request code 0 with an
        // equal intent for the same class yields the same PendingIntent on each call.
        PendingIntent intent = PendingIntent.getActivity(service, 0, new Intent(service, cls),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so calling
            // this again on each start is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setSmallIcon(R.drawable.tv_advanced)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.scan))
                .setContentIntent(intent)
                .setOngoing(true)
                .build();
        // The id names the notification, so a later call with the same id replaces the shown one.
        service.startForeground(id, notification);
    }

    public static void stopNotifyWithService(Service service) {
        service.stopForeground(true);
    }
}
