package com.briretix.student.lib.classfunction.fragment

import com.briretix.student.lib.model.TeacherGroupEntity

/** What a class list tells the class tab that hosts it (AClassMasterFragmentPad). */
interface OnMasterListener {
    /** True when the detail of the selected class shows beside the list. */
    val isTwoPane: Boolean

    fun filterEmpty(showContent: Boolean)

    fun showEmpty()

    fun changeItemDetail(teacherGroup: TeacherGroupEntity)
}
