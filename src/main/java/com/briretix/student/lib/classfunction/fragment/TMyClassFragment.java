package com.briretix.student.lib.classfunction.fragment;

/** "My classes" of a teacher's menu (fragmentContainer "my_class"): the teacher's class list. */
public class TMyClassFragment extends TClassListFragment {
}
