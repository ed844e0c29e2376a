/*
 * The phone's course list: a WebFragmentPad whose "url" comes from SingleUrlGetter.lessFragmentNew
 * with the user's role.
 */
package com.briretix.student.lib.course.phone;

import android.os.Bundle;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The phone's course list: the web app's course page.
 */
public class LessFragmentNew extends WebFragmentPad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The role is passed as "t" for a teacher and "s" for anyone else, and overwrites any
        // "url" the caller supplied.
        args.putString("url", SingleUrlGetter.lessFragmentNew(appLike.isTeacher() ? "t" : "s"));
        setArguments(args);
    }
}
