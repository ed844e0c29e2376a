// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: a highlighted area,
// a view's or a given rectangle's, and how it is cut out of the shade (NONE: not at all).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        NONE, RECTANGLE
    }

    final View view;
    final RectF rect;
    public final Shape shape;
    public final HighlightOptions options;

    HighLight(View view, RectF rect, Shape shape, HighlightOptions options) {
        this.view = view;
        this.rect = rect;
        this.shape = shape;
        this.options = options;
    }

    /** The area in window coordinates. */
    public RectF getRectF() {
        if (view == null) {
            return new RectF(rect);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
