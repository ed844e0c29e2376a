/*
 * Reuses the shared text dialog layout with cancel hidden. OK closes the dialog, then calls the
 * optional ClickInterface. setContent takes a string resource id for the message.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * A tip with one OK button, which closes it and then calls the click interface.
 */
public class TimeTipDialog extends Dialog {
    ClickInterface clickInterface;

    public TimeTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        findViewById(R.id.ok).setOnClickListener(v -> {
            // Dismissal comes first, so the callback runs with this dialog already closing.
            dismiss();
            if (clickInterface != null) {
                clickInterface.onClick();
            }
        });
    }

    public void setContent(int resId) {
        ((TextView) findViewById(R.id.content)).setText(resId);
    }

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void onClick();
    }
}
