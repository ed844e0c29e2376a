package com.briretix.student.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** The label of the installed package, or "" when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
