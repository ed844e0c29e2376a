package com.briretix.student.lib.homework;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The homework tab: the web app's homework page; with the argument "supportZyj" the page offers
 * the homework library too.
 */
public class ZyFragmentNew extends WebFragmentPad {

    @Override
    protected String pageUrl() {
        String url = SingleUrlGetter.zyFragmentNew(appLike.isTeacher() ? "t" : "s");
        if (getArguments() != null && getArguments().getBoolean("supportZyj")) {
            url += "&supportZyj=true";
        }
        return url;
    }

    @Override
    public String getName() {
        return "作业";
    }
}
