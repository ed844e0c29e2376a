package com.briretix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches an activity's window for the soft keyboard opening and closing.
 */
public class SoftKeyboardUtil {
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    private OnSoftKeyboardChangeListener listener;
    private boolean visible;

    public void setListener(OnSoftKeyboardChangeListener listener) {
        this.listener = listener;
    }

    /** Reports each change: the keyboard counts as shown when it covers over a quarter of the window. */
    public void observeSoftKeyboard(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int height = decorView.getRootView().getHeight() - rect.bottom;
            boolean nowVisible = height > decorView.getRootView().getHeight() / 4;
            if (nowVisible != visible) {
                visible = nowVisible;
                if (listener != null) {
                    listener.onSoftKeyBoardChange(nowVisible ? height : 0, nowVisible);
                }
            }
        });
    }
}
