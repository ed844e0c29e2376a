package com.briretix.student.lib.liveclass.phone.student;

import com.briretix.student.lib.liveclass.phone.teacher.PhoneLiveClassListFragment;

/**
 * "My course schedule" (fragmentContainer my_schedule): the user's coming live classes.
 */
public class ScheduleFragment2 extends PhoneLiveClassListFragment {
    @Override
    public String getName() {
        return "我的课表";
    }
}
