/*
 * Fills the shared text dialog layout and routes both buttons through onClick. With no listener,
 * either button only closes the dialog. With a listener, OK calls sure and cancel calls cancle,
 * and the dialog stays open unless the listener dismisses it.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * A rounded confirm dialog of up to three lines; okTv is open so the caller can relabel it. The
 * listener decides whether it closes.
 */
public class ConfirmDialogRound extends Dialog implements View.OnClickListener {
    public TextView okTv;
    public TextView cancelTv;
    ClickListener listener;

    public ConfirmDialogRound(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        okTv = findViewById(R.id.ok);
        cancelTv = findViewById(R.id.cancel);
        okTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /** A line given as 0 stays hidden. */
    public void setContent(int first, int second, int third) {
        // The three arrays run in step: line i goes to view i, and each non-zero value is a string
        // resource id.
        int[] ids = {R.id.content, R.id.second, R.id.third};
        int[] lines = {first, second, third};
        for (int i = 0; i < ids.length; i++) {
            TextView tv = findViewById(ids[i]);
            tv.setVisibility(lines[i] == 0 ? View.GONE : View.VISIBLE);
            // The text is set only for a non-zero id, because 0 is not a valid resource.
            if (lines[i] != 0) {
                tv.setText(lines[i]);
            }
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v == okTv) {
            listener.sure();
        } else {
            listener.cancle();
        }
    }

    public interface ClickListener {
        void sure();

        void cancle();
    }
}
