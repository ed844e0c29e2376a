/*
 * Draws five bars of rising height, each one bar wide with a bar-wide gap, lighting the first rect
 * in green and the rest in translucent white.
 */
package cn.briretix.prtcw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice level: five rising bars, of which the first setRect(n) are lit.
 */
public class VoiceVolumeView extends View {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rect;

    public VoiceVolumeView(Context context) {
        this(context, null);
    }

    public VoiceVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRect(int rect) {
        // Clamped to 0..5, so setRect(9) lights every bar and setRect(-1) none.
        this.rect = Math.max(0, Math.min(BARS, rect));
        invalidate();
    }

    public int getRect() {
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Five bars and four gaps share the width: a 90 px view gives 10 px bars.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            paint.setColor(i < rect ? Color.rgb(0x4C, 0xD9, 0x64) : Color.argb(0x66, 0xFF, 0xFF, 0xFF));
            // Bar i starts at height*(4-i)/5, so the last bar is full height.
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            canvas.drawRect(i * 2 * barWidth, top, i * 2 * barWidth + barWidth, getHeight(), paint);
        }
    }
}
