/*
 * Shows short or long toasts from text or a string resource. showNetErrorShort is the short toast
 * with the network error text. Toast.makeText needs a looper thread, so callers stay on the main
 * thread.
 */
package com.briretix.student.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.briretix.student.lib.R;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showNetErrorShort(Context context) {
        showShort(context, R.string.dialog_content_network_err);
    }
}
