package com.briretix.student.lib.liveclass.pad.tearcher.live;

import com.briretix.student.lib.liveclass.phone.teacher.PhoneLiveClassListFragment;

/**
 * The course schedule of the pad's personal centre: the user's coming live classes.
 */
public class TimeTableFragement extends PhoneLiveClassListFragment {
    @Override
    public String getName() {
        return "课表";
    }
}
