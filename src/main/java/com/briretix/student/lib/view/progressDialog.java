/*
 * Makes a LoadingDialog whose message is loaded from a string resource.
 */
package com.briretix.student.lib.view;

import android.content.Context;

public class progressDialog {

    public static LoadingDialog getMyDialog(Context context, int msgId, boolean cancelable) {
        return new LoadingDialog(context, context.getString(msgId), cancelable);
    }
}
