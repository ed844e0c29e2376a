/*
 * Draws its image cut to a circle centred in the view, then strokes a ring over the edge. The ring
 * is 2dp wide and starts in the theme's avatar border colour; setBorderColor changes the colour
 * and redraws.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.util.Res;

/**
 * An avatar image drawn inside a circle, with a border whose colour marks the selected state.
 */
public class CircleImage extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Res.dp2px(context, 2));
        borderPaint.setColor(ThemeManager.ct.circleAvatarBorder);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side, so a 100x80 view gets r = 40. The ring's radius is r
        // minus half the stroke width, which keeps the whole stroke inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // save and restore bracket the clip so only the image is cut. The ring drawn after restore
        // is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
