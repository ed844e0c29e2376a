/*
 * Hosts TstudentInfoFragment full-screen, moving the Student from the "fragment_content" extra
 * into the fragment's "student" argument; the two keys differ, so each side must keep its own.
 */
package com.briretix.student.lib.classfunction.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.classfunction.fragment.TstudentInfoFragment;

/** The pad's student page: TstudentInfoFragment for the Student in extra "fragment_content". */
public class TStudentDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager recreates the fragment
        // itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("student", getIntent().getSerializableExtra("fragment_content"));
            Fragment fragment = new TstudentInfoFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
