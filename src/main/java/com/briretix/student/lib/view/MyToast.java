package com.briretix.student.lib.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a platform Toast, made from text or a string resource.
 */
public class MyToast {
    /** What the message tells: a success or an error. */
    public enum InfoType { Success, Error }

    public static Toast makeText(Context context, String text, InfoType type) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
