/*
 * The student pad's course tab: a WebFragmentPad whose "url" argument is set to
 * SingleUrlGetter.courseFragment() each time it is created.
 */
package com.briretix.student.lib.course.pad;

import android.os.Bundle;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The student pad's course tab: the web app's course page.
 */
public class CourseFragmentPad extends WebFragmentPad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps any arguments the caller passed and overwrites only "url", so this tab always
        // loads the course page.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("url", SingleUrlGetter.courseFragment());
        setArguments(args);
    }
}
