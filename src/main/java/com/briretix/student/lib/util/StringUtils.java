package com.briretix.student.lib.util;

import android.text.Html;
import android.text.TextUtils;

public class StringUtils {

    /** The plain text of a description that may carry HTML; "" for none. */
    public static String getContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
