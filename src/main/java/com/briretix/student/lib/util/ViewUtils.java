package com.briretix.student.lib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** Moves the view right by dp, its left margin. */
    public static void setLocation(View view, Context context, float dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = Res.dp2px(context, dp);
        view.setLayoutParams(params);
    }
}
