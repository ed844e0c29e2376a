/*
 * Tells whether the user allows this app's notifications, and can prompt them with a dialog whose
 * positive button leads to the system settings. Callers check isNotifyEnabled first and decide
 * when to show the dialog. Cancel only closes it.
 */
package com.briretix.student.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.briretix.student.lib.R;

public class NotificationUtil {

    public static boolean isNotifyEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Asks the user to turn notifications on, and opens the app's notification settings. */
    public static void showNotificationDialog(Context context) {
        // The settings intent names this package in EXTRA_APP_PACKAGE so the system opens this
        // app's page. NEW_TASK lets it start from a non-activity context.
        new AlertDialog.Builder(context)
                .setMessage(R.string.misc_notify_tip)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.misc_notify_open, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .show();
    }
}
