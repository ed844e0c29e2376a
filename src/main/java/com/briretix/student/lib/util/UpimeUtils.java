package com.briretix.student.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.briretix.student.lib.p403.WebWrapper;

/**
 * Opens a mini lesson (upime) in the p403 player, the way the lists open a file: by its id.
 */
public class UpimeUtils {

    public static void startUpimeById(Activity activity, String myid) {
        Intent intent = new Intent();
        intent.putExtra("P403_COMMON_FILE_ID", myid);
        WebWrapper.startP403Player(activity, intent);
    }
}
