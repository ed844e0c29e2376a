package com.briretix.student.lib.login;

import android.os.Bundle;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * Registration: the web app's registration page.
 */
public class regFragment extends WebFragmentPad {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putString("url", SingleUrlGetter.regFragment("static/yxt/?appType=reg"));
        setArguments(args);
    }
}
