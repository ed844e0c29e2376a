package com.briretix.student.lib.util;

import android.app.Activity;
import android.content.Intent;

import com.briretix.student.lib.p403.WebWrapper;

/**
 * Opens a course of the platform by its id, in the course player.
 */
public class UpimeUtils {
    public static void startUpimeById(Activity activity, String myid) {
        if (activity == null) return;
        WebWrapper.startP403Player(activity, new Intent().putExtra("P403_COMMON_FILE_ID", myid));
    }
}
