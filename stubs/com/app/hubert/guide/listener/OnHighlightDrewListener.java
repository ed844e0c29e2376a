// Stand-in for NewbieGuide (com.app.hubert.guide), which no registry serves: may change the area
// a highlight cuts out of the shade just before it is drawn.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
