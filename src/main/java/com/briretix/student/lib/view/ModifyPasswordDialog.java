/*
 * Fills the shared text dialog layout with caller-given title, message and button texts. Both
 * buttons route through onClick. OK passes its label to the listener and leaves closing to it;
 * with no listener, OK just closes. Cancel always closes first, then notifies any listener.
 */
package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * A title, a message and two buttons; an empty cancel text hides that button. OK hands its own
 * label to the listener, which closes the dialog; cancel closes it and tells the listener.
 */
public class ModifyPasswordDialog extends Dialog implements View.OnClickListener {
    DialogListener listener;
    TextView ok;

    public ModifyPasswordDialog(Context context, String title, String content, String cancelText, String okText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(content);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(cancelText);
        // An empty or null cancelText hides the cancel button. A dialog with only OK is built by
        // passing "".
        cancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        ok = findViewById(R.id.ok);
        ok.setText(okText);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == ok) {
            if (listener == null) {
                dismiss();
            } else {
                // The value passed is OK's displayed text, as given by okText.
                listener.sure(ok.getText().toString());
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    public interface DialogListener {
        void sure(String code);

        void cancel();
    }
}
