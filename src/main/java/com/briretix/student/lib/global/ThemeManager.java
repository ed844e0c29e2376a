/*
 * Holds one colour set in a static field; screens read it when they paint navigation, lists and
 * avatars.
 */
package com.briretix.student.lib.global;

import android.graphics.Color;

/**
 * The colour theme the screens paint their navigation, lists and avatars with.
 */
public class ThemeManager {
    /**
     * One static instance with public, mutable fields, so replacing ct or changing one of its
     * fields affects every later read in the process.
     */
    public static ColorTheme ct = new ColorTheme();

    public static class ColorTheme {
        /**
         * Color.parseColor turns each six-digit "#RRGGBB" string into a fully opaque ARGB int.
         */
        public int primaryColor = Color.parseColor("#1E88E5");
        public int navBgColor = Color.parseColor("#FFFFFF");
        public int navTabTextColor = Color.parseColor("#757575");
        public int navTabTextColorSelected = Color.parseColor("#1E88E5");
        public int listBg = Color.parseColor("#FFFFFF");
        public int listBgSelected = Color.parseColor("#E3F2FD");
        public int listTextColor = Color.parseColor("#333333");
        public int listTextColorSelected = Color.parseColor("#1E88E5");
        public int circleAvatarBg = Color.parseColor("#64B5F6");
        public int circleAvatarBorder = Color.parseColor("#E0E0E0");
        public int circleAvatarBorderSelected = Color.parseColor("#1E88E5");
    }
}
