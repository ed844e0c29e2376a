package com.briretix.student.lib.studycenter.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.util.Custom;

/**
 * The student phone's study centre tab: it holds the course list (Custom.getCustomLess()), where
 * the "action route less" route leads.
 */
public class StudyCenterFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_center_fragment, container, false);
        if (getChildFragmentManager().findFragmentById(R.id.fl_study) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_study, Custom.getCustomLess()).commit();
        }
        return view;
    }
}
