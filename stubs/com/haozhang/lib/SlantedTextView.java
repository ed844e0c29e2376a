// Stand-in for SlantedTextView (com.haozhang.lib), which no registry serves: a corner ribbon,
// a coloured band across the top-left corner with its text along it. Only the members the app calls.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), thick = Math.min(w, h) / 3f;
        band.reset();
        band.moveTo(0, h - thick);
        band.lineTo(w - thick, 0);
        band.lineTo(w, 0);
        band.lineTo(0, h);
        band.close();
        canvas.drawPath(band, bandPaint);
        canvas.save();
        canvas.rotate(-45, w / 2f, h / 2f);
        // Turned along the band, whose middle lies thick / (2 * sqrt 2) above the view's centre.
        canvas.drawText(text, w / 2f, h / 2f - thick / 2.83f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        canvas.restore();
    }
}
