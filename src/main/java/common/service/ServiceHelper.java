/*
 * Stateless static helpers: one starts a service with the call that the running Android version
 * requires, and the other checks whether this package is among the enabled notification listeners.
 */
package common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Starts the lighting service the way each Android version allows, and tells whether this app may
 * read notifications.
 */
public final class ServiceHelper {
    private ServiceHelper() {
    }

    public static void startService(Intent intent, Context context) {
        // From Android O a service started from the background must be a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground soon after it starts, or the
            // system stops it.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
