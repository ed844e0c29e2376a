/*
 * Reads the app's own version name from the package manager, or "" if its package can't be found.
 */
package com.briretix.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name, from the manifest.
 */
public class Version {
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
