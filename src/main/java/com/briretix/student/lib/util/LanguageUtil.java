package com.briretix.student.lib.util;

import android.content.Context;

public class LanguageUtil {

    /** The language of the app's configuration, such as "zh" or "en". */
    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
