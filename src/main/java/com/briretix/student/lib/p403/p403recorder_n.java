package com.briretix.student.lib.p403;

import com.briretix.student.lib.web.SingleUrlGetter;

/** The p403 recorder page (SingleUrlGetter.p403recorder), for teachers ("t") or students ("s"). */
public class p403recorder_n extends p403player_n {
    @Override
    protected String pageUrl() {
        return SingleUrlGetter.p403recorder(appLike.isTeacher() ? "t" : "s");
    }
}
