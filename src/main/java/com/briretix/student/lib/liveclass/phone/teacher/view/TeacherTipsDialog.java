package com.briretix.student.lib.liveclass.phone.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * A tip for the teacher, with a button that closes it.
 */
public class TeacherTipsDialog extends Dialog {
    public TeacherTipsDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        setContentView(R.layout.dialog_teacher_tips);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        findViewById(R.id.tvOk).setOnClickListener(v -> dismiss());
    }
}
