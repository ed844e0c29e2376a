package com.briretix.student.lib.classfunction.fragment;

import android.os.Bundle;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/** The pad student's tutoring tab (questions and answers): the web app's page SingleUrlGetter.getTutor(). */
public class TutorFragmentPadS extends WebFragmentPad {
    public TutorFragmentPadS() {
        Bundle args = new Bundle();
        args.putString("url", SingleUrlGetter.getTutor());
        setArguments(args);
    }
}
