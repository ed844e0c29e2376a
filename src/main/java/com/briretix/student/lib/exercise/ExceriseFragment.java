package com.briretix.student.lib.exercise;

import android.os.Bundle;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The student pad's test centre tab: the web app's exercise page.
 */
public class ExceriseFragment extends WebFragmentPad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("url", SingleUrlGetter.testCenter());
        setArguments(args);
    }
}
