package com.briretix.student.lib.homework;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The homework tab of the g10 OEM: the homework page in that OEM's form.
 */
public class zyFragmentg10 extends WebFragmentPad {

    @Override
    protected String pageUrl() {
        return SingleUrlGetter.zyFragmentNew(appLike.isTeacher() ? "t" : "s") + "&oemName=g10";
    }

    @Override
    public String getName() {
        return "作业";
    }
}
