/*
 * Stateless static helpers: dp, px and sp conversions from the display metrics, screen size, a
 * Chinese-locale check, the soft keyboard, a per-device id, and full URLs for server image paths.
 * The device id reads the application context, and image URLs use the configured server address.
 */
package com.briretix.student.lib.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.briretix.student.lib.AppLike;
import com.briretix.util.BriretixProp;

import java.util.Locale;
import java.util.UUID;

/**
 * Sizes, screen, locale and device helpers.
 */
public class Res {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5, so 28 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp2px2(context, dp) + 0.5f);
    }

    /** The same for a whole number of dp (Kotlin callers pass an Int). */
    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static float dp2px2(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, float px) {
        // Uses the same rounding in reverse: 28 px at density 2.75 is 10.18, giving 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int[] getScreenWH(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }

    public static void focusShowKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** The device's id, the same for every call on one device. */
    public static String getDeviceUUID() {
        String androidId = Settings.Secure.getString(AppLike.getAppLike().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID of the ANDROID_ID text, so the same id always gives the same result. A
        // null id becomes the text "null".
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString().toUpperCase();
    }

    /** Image paths come relative to the API host; full URLs stay. */
    public static String getRealImgUrl(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http") || path.startsWith("file:")) {
            return path;
        }
        // A leading slash is dropped: "/img/a.png" and "img/a.png" both give getRealoem_server()
        // followed by "img/a.png".
        return BriretixProp.getRealoem_server() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
