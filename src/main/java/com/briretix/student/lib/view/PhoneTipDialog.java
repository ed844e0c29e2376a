package com.briretix.student.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * The outcome of a phone or SMS step, with OK to close. updateUI marks a success tip, on whose
 * dismissal the caller moves on; the dialog shows both alike.
 */
public class PhoneTipDialog extends Dialog {

    public PhoneTipDialog(Context context, String msg, boolean updateUI) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_views_text);
        ((TextView) findViewById(R.id.content)).setText(msg);
        findViewById(R.id.cancel).setVisibility(View.GONE);
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
