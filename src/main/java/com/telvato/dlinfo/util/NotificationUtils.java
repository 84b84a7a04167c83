/*
 * Clears all notifications this app has posted, through the system NotificationManager.
 */
package com.telvato.dlinfo.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /** Removes every notification that the app shows. */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
