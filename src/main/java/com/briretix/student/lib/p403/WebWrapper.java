/*
 * Launches the player, recorder and mini-lesson screens by pointing a caller-built Intent at the
 * target activity class and starting it. The Intent's extras and flags pass through unchanged, and
 * any component already set on it is replaced.
 */
package com.briretix.student.lib.p403;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.briretix.plasoliveclassandroidsdk.MiniLessonActivity;

public class WebWrapper {
    /**
     * Any Context can start the activity this way. A non-Activity context may need
     * FLAG_ACTIVITY_NEW_TASK on the intent, which is the caller's job.
     */
    public static void startP403Player(Context context, Intent intent) {
        intent.setClass(context, p403player_n.class);
        context.startActivity(intent);
    }

    public static void startP403Record(Context context, Intent intent) {
        intent.setClass(context, p403recorder_n.class);
        context.startActivity(intent);
    }

    public static void startP403RecordForResult(Context context, Intent intent, int requestCode) {
        // The context must be an Activity; the cast below throws ClassCastException otherwise.
        intent.setClass(context, p403recorder_n.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startP403RecordForResult(Fragment fragment, Intent intent, int requestCode) {
        // The fragment must be attached, because its activity is used to build the component.
        intent.setClass(fragment.getActivity(), p403recorder_n.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startMiniCourseMakerForResult(Fragment fragment, Intent intent, int requestCode) {
        // Same as the recorder variant, but the result comes back to this fragment's
        // onActivityResult from MiniLessonActivity.
        intent.setClass(fragment.getActivity(), MiniLessonActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

}
