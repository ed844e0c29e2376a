/*
 * Tracks one gesture from down to up: a single finger moves the view, clamped inside the parent,
 * once it passes the touch slop, and a scale gesture changes the width by the scale factor and
 * derives the height. Both touch handlers feed track, which decides whether this view takes events
 * from its children.
 */
package cn.briretix.prtcw.views.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.briretix.prtcw.views.PluginView;

/**
 * A floating container that a finger drags within its parent and two fingers resize. A resize keeps
 * height / width at resizeRatio when it is set, else at the current proportion.
 */
public abstract class DragView extends FrameLayout implements PluginView {
    /**
     * Height divided by width; 0 or less means keep the current proportion.
     */
    protected float resizeRatio;
    private int touchSlop;
    private ScaleGestureDetector scaleDetector;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                resize(detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    // Taps stay with the children; a move past the touch slop or a second finger is taken here.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates, since coordinates relative to the view would shift as the view
                // moves during the drag.
                downX = ev.getRawX();
                downY = ev.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // With two fingers the gesture counts as dragging but does not move, so only
                // scaling changes the view.
                if (ev.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    dragging = true;
                } else if (dragging || Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    moveTo(startX + dx, startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                // On up or cancel, a tap returns false so the child still receives it, while a
                // drag's up is consumed.
                return wasDragging;
        }
        return dragging;
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Clamped to 0..parent size minus own size; if the view is larger than the parent, the
            // min is negative and max pins it at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    private void resize(float factor) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Skipped before layout, when the width is 0 and no ratio could be derived.
        if (lp == null || getWidth() == 0) {
            return;
        }
        // e.g. width 200, height 100, factor 1.5 without resizeRatio: ratio 0.5, width 300, height
        // 150.
        float ratio = resizeRatio > 0 ? resizeRatio : getHeight() / (float) getWidth();
        lp.width = Math.round(getWidth() * factor);
        lp.height = Math.round(lp.width * ratio);
        setLayoutParams(lp);
    }
}
