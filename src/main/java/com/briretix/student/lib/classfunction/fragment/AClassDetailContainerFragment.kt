package com.briretix.student.lib.classfunction.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briretix.student.lib.R
import com.briretix.student.lib.base.BaseFragment
import com.briretix.student.lib.model.TeacherGroupEntity
import com.briretix.student.lib.util.FragmentUtils

/**
 * One class's detail (arg "class_message", a TeacherGroupEntity): its name over its students
 * (TStudentInClassListFragment). Beside the class list on pads, and in AClassPhoneDetailActivity.
 */
class AClassDetailContainerFragment : BaseFragment() {
    companion object {
        /** Sent when students join a class, so that the class lists reload. */
        val NEW_STUDENT_ADD = "new_student_add"

        /** Sent when a navigation's guide is closed, so that the next guide shows. */
        val GUIDE_NEXT = "guide_next"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_class_detail_container, container, false)
        val group = arguments?.getSerializable("class_message") as TeacherGroupEntity
        view.findViewById<TextView>(R.id.tv_class_title).text = group.groupName
        if (savedInstanceState == null) {
            FragmentUtils.replace(childFragmentManager, R.id.fl_detail, TStudentInClassListFragment().apply {
                arguments = Bundle().apply { putSerializable("class_message", group) }
            })
        }
        return view
    }

    override fun getName(): String = "班级"
}
