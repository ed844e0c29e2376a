package com.briretix.student.lib.minibook;

import android.app.AlertDialog;
import android.content.Context;

import com.briretix.student.lib.R;

public class FunctionUtil {

    public interface OnDismiss {
        void dismiss();
    }

    /** A result tip: success or failure and the message; onDismiss runs when it closes. */
    public static void showMiniBookDialog(Context context, boolean success, int msgId, OnDismiss onDismiss) {
        new AlertDialog.Builder(context)
                .setTitle(success ? R.string.misc_succeed : R.string.misc_failed)
                .setMessage(msgId)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> onDismiss.dismiss())
                .show();
    }
}
