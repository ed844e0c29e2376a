package cn.briretix.prtcw.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Draws the avatar of a user without a photo: the first character of the name on a 16:9 tile whose
 * colour follows the login name, so each user keeps one colour.
 */
public class ImageUtil {
    private static final ImageUtil sInstance = new ImageUtil();
    private static final int[] COLORS = {0xFF3F7FBF, 0xFF4CAF50, 0xFFE08A1E, 0xFF9C4DCC, 0xFFD84343};

    public static ImageUtil getInsatnce() {
        return sInstance;
    }

    public Bitmap createTextImage1609(String name, String loginName) {
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int hash = loginName == null ? 0 : loginName.hashCode();
        canvas.drawColor(COLORS[Math.abs(hash % COLORS.length)]);
        if (!TextUtils.isEmpty(name)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name.substring(0, 1), 80, 45 - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }
}
