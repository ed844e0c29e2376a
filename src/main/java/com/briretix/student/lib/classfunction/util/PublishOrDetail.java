package com.briretix.student.lib.classfunction.util;

import android.app.Activity;
import android.content.Intent;

import com.briretix.student.lib.studycenter.StudyCenterActivity;

public class PublishOrDetail {
    /** Opens the exam page at url (StudyCenterActivity shows its "extra_exam_path"). */
    public static void goToExam(Activity activity, String url) {
        activity.startActivity(new Intent(activity, StudyCenterActivity.class).putExtra("extra_exam_path", url));
    }
}
