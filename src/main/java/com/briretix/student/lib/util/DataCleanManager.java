/*
 * Deletes each entry of the app's external cache folder through FileUtil.deleteFile. It does
 * nothing when external storage is not mounted or the folder or its listing is missing.
 */
package com.briretix.student.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {

    /** Deletes what the app keeps in its external cache folder. */
    public static void cleanExternalCache(Context context) {
        File cache = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && cache != null) {
            File[] files = cache.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtil.deleteFile(file);
                }
            }
        }
    }
}
