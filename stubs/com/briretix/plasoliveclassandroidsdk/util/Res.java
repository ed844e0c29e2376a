// Stand-in for the maker's live-class SDK's util.Res (the SDK can't be had here): unit conversion.
package com.briretix.plasoliveclassandroidsdk.util;

import android.content.Context;

public class Res {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
