/*
 * Passes the screen width and height in pixels straight on to ScreenUtil.
 */
package com.briretix.student.lib.util;

import android.content.Context;

public class FontUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }
}
