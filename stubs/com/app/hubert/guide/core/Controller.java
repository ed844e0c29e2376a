// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: puts a guide's pages
// one by one in a shade over the activity (highlights cut out, guide layouts beside them); a tap
// moves to the next page, and after the last it is removed. Counts the showings per label in the
// app's preferences.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout shade;
    private int page;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        int shown = prefs.getInt(builder.label, 0);
        if (shown >= builder.showCounts || builder.pages.isEmpty()) {
            return;
        }
        prefs.edit().putInt(builder.label, shown + 1).apply();
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        decor.post(() -> {
            shade = new Shade(builder.activity);
            shade.setOnClickListener(v -> next());
            decor.addView(shade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            page = 0;
            shade.post(this::showPage);
            if (builder.listener != null) {
                builder.listener.onShowed(this);
            }
        });
    }

    private void showPage() {
        shade.removeAllViews();
        for (HighLight h : builder.pages.get(page).highLights) {
            if (h.options != null && h.options.relativeGuide != null) {
                shade.addView(h.options.relativeGuide.getGuideLayout(shade, h.getRectF()));
            }
        }
        shade.invalidate();
    }

    private void next() {
        if (++page < builder.pages.size()) {
            showPage();
        } else {
            remove();
        }
    }

    public void remove() {
        if (shade == null || shade.getParent() == null) {
            return;
        }
        ((ViewGroup) shade.getParent()).removeView(shade);
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }

    private class Shade extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Shade(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.parseColor("#B3000000"));
            GuidePage current = builder.pages.get(page);
            for (HighLight h : current.highLights) {
                RectF rect = h.getRectF();
                if (h.options != null && h.options.onHighlightDrewListener != null) {
                    h.options.onHighlightDrewListener.onHighlightDrew(canvas, rect);
                }
                if (h.shape != HighLight.Shape.NONE) {
                    canvas.drawRect(rect, clear);
                }
            }
        }
    }
}
