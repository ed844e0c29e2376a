/*
 * Fills the shared text dialog layout from four string resource ids and shows the title. Both
 * buttons route through onClick. With no listener, either button closes the dialog. With one set,
 * OK calls onOk and cancel calls onCancel, each with this dialog, and the dialog stays open until
 * the listener dismisses it.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * Asks to confirm: a title, a message, OK and cancel. The listener gets the dialog and closes it;
 * with no listener either button closes it.
 */
public class confirmDialog extends Dialog implements View.OnClickListener {
    OnClickListener listener;

    public confirmDialog(Context context, int titleRes, int msgRes, int okRes, int cancelRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        TextView title = findViewById(R.id.title);
        title.setText(titleRes);
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(msgRes);
        ((TextView) findViewById(R.id.ok)).setText(okRes);
        ((TextView) findViewById(R.id.cancel)).setText(cancelRes);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.ok) {
            listener.onOk(this);
        } else {
            listener.onCancel(this);
        }
    }

    public interface OnClickListener {
        void onOk(confirmDialog dialog);

        void onCancel(confirmDialog dialog);
    }
}
