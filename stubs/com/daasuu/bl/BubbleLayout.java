// Stand-in for BubbleLayout (com.daasuu.bl), which no registry serves: a FrameLayout drawn as a
// rounded speech bubble with an arrow on one side, at a given distance along it. Only the members
// the app calls.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize, radius;
    /**
     * The bubble attributes set in layout XML are never read in this stub, so arrow size,
     * position, radius and colour keep the fixed values below; the library takes them from those
     * attributes.
     */
    private ArrowDirection direction = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        radius = 8 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        pad();
    }

    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction;
        pad();
    }

    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    /** Keeps the children off the arrow's side. */
    private void pad() {
        int a = (int) arrowSize;
        setPadding(direction == ArrowDirection.LEFT ? a : 0, direction == ArrowDirection.TOP ? a : 0,
                direction == ArrowDirection.RIGHT ? a : 0, direction == ArrowDirection.BOTTOM ? a : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF body = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float p = arrowPosition, a = arrowSize;
        switch (direction) {
            case LEFT:
                triangle(body.left, p, body.left - a, p + a, body.left, p + 2 * a);
                break;
            case TOP:
                triangle(p, body.top, p + a, body.top - a, p + 2 * a, body.top);
                break;
            case RIGHT:
                triangle(body.right, p, body.right + a, p + a, body.right, p + 2 * a);
                break;
            default:
                triangle(p, body.bottom, p + a, body.bottom + a, p + 2 * a, body.bottom);
        }
        canvas.drawPath(path, paint);
    }

    private void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        Path t = new Path();
        t.moveTo(x1, y1);
        t.lineTo(x2, y2);
        t.lineTo(x3, y3);
        t.close();
        path.op(t, Path.Op.UNION);
    }
}
