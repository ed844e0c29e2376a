/*
 * Wraps a titleless Dialog with a transparent background whose content is a FrameLayout holding
 * the caller's view. The setters only store options and return this for chaining. show reads them,
 * computes the window's screen position from the anchor and the measured content, and displays the
 * dialog. Without an anchor the dialog keeps the platform's default position, apart from width and
 * top-start gravity.
 */
package com.briretix.student.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A small pop-up that holds a given view beside an anchor view: above it (gravity 0), below it
 * (1), to its left (2) or to its right (3).
 */
public class EasyDialog {
    public static final int GRAVITY_TOP = 0, GRAVITY_BOTTOM = 1, GRAVITY_LEFT = 2, GRAVITY_RIGHT = 3;
    private final Dialog dialog;
    private final FrameLayout container;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    /**
     * marginLeft shifts the window right for top, bottom and right placement; marginRight only
     * widens the gap for left placement.
     */
    private int marginLeft, marginRight;

    public EasyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        dialog.setContentView(container);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public EasyDialog setLayout(View layout) {
        container.addView(layout);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = matchParent ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        // With top-start gravity, lp.x and lp.y act as offsets from the top-left corner, so they
        // can hold screen coordinates.
        lp.gravity = Gravity.TOP | Gravity.START;
        if (attachedView != null) {
            int[] at = new int[2];
            attachedView.getLocationOnScreen(at);
            // The content is measured at its natural size so that its width and height can place
            // the window above or to the left of the anchor.
            container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = container.getMeasuredWidth(), h = container.getMeasuredHeight();
            lp.x = at[0] + marginLeft;
            lp.y = at[1];
            if (gravity == GRAVITY_TOP) {
                lp.y = at[1] - h;
            } else if (gravity == GRAVITY_BOTTOM) {
                // Example: an anchor at (100, 400), 50 tall, with marginLeft 10 gives x = 110 and
                // y = 450, just below it.
                lp.y = at[1] + attachedView.getHeight();
            } else if (gravity == GRAVITY_LEFT) {
                lp.x = at[0] - w - marginRight;
            } else {
                // Any gravity value other than 0, 1 or 2 is placed to the right.
                lp.x = at[0] + attachedView.getWidth() + marginLeft;
            }
        }
        window.setAttributes(lp);
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
