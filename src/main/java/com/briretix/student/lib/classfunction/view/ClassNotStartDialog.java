package com.briretix.student.lib.classfunction.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.briretix.student.lib.R;

/** Tells why a class can't be acted on now (ended, not started); one button closes it. */
public class ClassNotStartDialog extends AlertDialog {
    public ClassNotStartDialog(Context context, String title, String content) {
        super(context);
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> dismiss());
    }
}
