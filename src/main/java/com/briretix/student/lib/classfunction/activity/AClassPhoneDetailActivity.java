/*
 * Hosts AClassDetailContainerFragment full-screen, copying the "class_message" extra into the
 * fragment's arguments under the same key.
 */
package com.briretix.student.lib.classfunction.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.classfunction.fragment.AClassDetailContainerFragment;

/** A class's detail on phones: AClassDetailContainerFragment for extra "class_message". */
public class AClassPhoneDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the fragment manager recreates the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("class_message", getIntent().getSerializableExtra("class_message"));
            Fragment fragment = new AClassDetailContainerFragment();
            fragment.setArguments(args);
            // android.R.id.content is the window's content root, so no layout file is needed.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
