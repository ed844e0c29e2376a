package com.briretix.student.lib.studycenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.web.CommonWebFragmentPad;

/**
 * The study center: the page of the "extra_exam_path" extra in a CommonWebFragmentPad. Back goes
 * to the screen registered as myListener first.
 */
public class StudyCenterActivity extends BaseActivity {

    /** Returns true when it handled back itself. */
    public interface MyListener {
        boolean onBackPressed();
    }

    public static MyListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new CommonWebFragmentPad();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (myListener == null || !myListener.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
