package com.briretix.student.lib.util;

import android.content.Context;

import com.briretix.student.lib.R;

public class ErrorCodeUtil {

    /** Tells the user that the server refused the request, with its error code. */
    public static void dealError(Context context, int code) {
        ToastUtil.showShort(context, context.getString(R.string.misc_error_code, code));
    }
}
