package com.briretix.student.lib.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a platform Toast, made from text or a string resource.
 */
public class MyToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
