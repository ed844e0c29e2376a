// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: a guide layout placed
// beside its highlight, on the side the gravity names (Gravity.LEFT, TOP, RIGHT or BOTTOM) and
// padding away from it. offsetMargin lets a subclass move it.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RelativeGuide {
    public static class MarginInfo {
        public int leftMargin, topMargin, rightMargin, bottomMargin, gravity;
    }

    final int layout;
    final int gravity;
    final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Inflates the guide layout into the shade beside rect. */
    public View getGuideLayout(ViewGroup shade, RectF rect) {
        View view = LayoutInflater.from(shade.getContext()).inflate(layout, shade, false);
        MarginInfo info = new MarginInfo();
        info.gravity = Gravity.TOP | Gravity.START;
        int w = shade.getWidth(), h = shade.getHeight();
        switch (gravity) {
            case Gravity.LEFT:
                info.gravity = Gravity.TOP | Gravity.END;
                info.rightMargin = (int) (w - rect.left + padding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM | Gravity.START;
                info.bottomMargin = (int) (h - rect.top + padding);
                info.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                info.leftMargin = (int) (rect.right + padding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.topMargin = (int) (rect.bottom + padding);
                info.leftMargin = (int) rect.left;
        }
        offsetMargin(info, shade, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, info.gravity);
        lp.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
        view.setLayoutParams(lp);
        return view;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }
}
