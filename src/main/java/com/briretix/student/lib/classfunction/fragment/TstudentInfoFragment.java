/*
 * Shows one student's name, login name and note from the "student" argument, with a back button
 * that works whether the fragment is stacked or alone.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.Student;

/** One student of a class (arg "student"): name, login name and the teacher's note. */
public class TstudentInfoFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_detail, container, false);
        // The caller must put a Student under "student"; the fields are read from it once, when
        // the view is created.
        Student student = (Student) getArguments().getSerializable("student");
        ((TextView) view.findViewById(R.id.name)).setText(student.getName());
        ((TextView) view.findViewById(R.id.loginname)).setText(student.getLoginName());
        ((TextView) view.findViewById(R.id.bz)).setText(student.getBz());
        view.findViewById(R.id.back).setOnClickListener(v -> {
            // When this fragment was pushed onto the back stack, back pops it and returns to the
            // previous fragment. When it is the activity's only content, back finishes the
            // activity.
            if (getFragmentManager().getBackStackEntryCount() > 0)
                getFragmentManager().popBackStack();
            else
                getActivity().finish();
        });
        return view;
    }

    @Override
    public String getName() {
        return "学生信息";
    }
}
