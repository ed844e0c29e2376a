/*
 * Each call draws the badge on a new 200 px square bitmap. Corners outside the circle stay
 * transparent.
 */
package com.briretix.student.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * The default avatar: a round badge in the given colour with the last two characters of the name.
 */
public class ImageUtil {
    private static final int SIZE = 200;

    public static Bitmap createTextImage(String name, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        // A null or empty name draws no text. "Alice" gives "ce", and a one-character name stays
        // whole.
        String text = TextUtils.isEmpty(name) ? "" : name.substring(Math.max(0, name.length() - 2));
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline down until the middle of the glyphs sits on the circle's
        // centre.
        canvas.drawText(text, SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }
}
