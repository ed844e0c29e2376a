package com.briretix.student.lib.classfunction.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.classfunction.fragment.TstudentListFragment;

/**
 * A class's students (fragment_content "student_list"): TstudentListFragment with the extras
 * (group_id, group_name, group_createrId, class_message) as its arguments, in cl_pad_continer,
 * where a student's page opens over it on pads.
 */
public class GroupListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        if (savedInstanceState == null) {
            Fragment fragment = new TstudentListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.cl_pad_continer, fragment).commit();
        }
    }
}
