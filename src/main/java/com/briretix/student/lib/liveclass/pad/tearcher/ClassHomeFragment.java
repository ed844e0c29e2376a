package com.briretix.student.lib.liveclass.pad.tearcher;

import com.briretix.student.lib.liveclass.phone.teacher.PhoneLiveClassListFragment;

/**
 * The pad's live-class tab: the user's live classes that have not ended.
 */
public class ClassHomeFragment extends PhoneLiveClassListFragment {
    @Override
    public String getName() {
        return "实时课堂";
    }
}
