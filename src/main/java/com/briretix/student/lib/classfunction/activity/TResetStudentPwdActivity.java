/*
 * Lets a teacher set a new password for the Student in the "student" extra. show() starts the
 * screen, and onCreate shows the student's name and checks both fields locally. It then sends the
 * student id with the MD5 of the password to resetStuPwd on the io scheduler and toasts the
 * outcome on the main thread.
 */
package com.briretix.student.lib.classfunction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.ResetStuPwdRequest;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.MD5;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The teacher gives a student of a class a new password (at least 6 characters, typed twice). */
public class TResetStudentPwdActivity extends BaseActivity {
    /**
     * onCreate reads the student back with getSerializableExtra under the same "student" key, so
     * both sides must keep that key.
     */
    public static void show(Activity activity, Student student) {
        activity.startActivity(new Intent(activity, TResetStudentPwdActivity.class).putExtra("student", student));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_student_pwd);
        Student student = (Student) getIntent().getSerializableExtra("student");
        ((TextView) findViewById(R.id.name)).setText(student.getName());
        EditText pwd = findViewById(R.id.et_pwd), again = findViewById(R.id.et_pwd_again);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.done).setOnClickListener(v -> {
            String text = pwd.getText().toString();
            // Examples: "12345" fails the length rule, and "123456" against "123457" fails the
            // match; either way a toast shows and no request is sent.
            if (text.length() < 6 || !text.equals(again.getText().toString())) {
                MyToast.makeText(this, R.string.group_resetpwd_invalid, Toast.LENGTH_LONG).show();
                return;
            }
            // The request runs off the main thread; the callbacks below come back on the main
            // thread so they can show toasts.
            RetrofitHelper.getService().resetStuPwd(new ResetStuPwdRequest(student.getId(), MD5.getMD5(text)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resp -> {
                        MyToast.makeText(this, resp.getCode() == 0 ? R.string.group_resetpwd_succ : R.string.group_resetpwd_fail,
                                Toast.LENGTH_LONG).show();
                        // Only code 0 counts as success and closes the screen; any other code, or
                        // an error, keeps the typed passwords so the teacher can try again.
                        if (resp.getCode() == 0)
                            finish();
                    }, e -> MyToast.makeText(this, R.string.group_resetpwd_fail, Toast.LENGTH_LONG).show());
        });
    }
}
