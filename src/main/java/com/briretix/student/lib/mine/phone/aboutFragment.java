package com.briretix.student.lib.mine.phone;

import com.briretix.student.lib.mine.ActivityBack;
import com.briretix.student.lib.mine.pad.common.PadAboutFragment;

/**
 * 关于 on a phone (fragmentContainer key about): the pad page (version, log upload), whose back closes the activity.
 */
public class aboutFragment extends PadAboutFragment {
    public aboutFragment() {
        this(new ActivityBack());
    }

    private aboutFragment(ActivityBack back) {
        super(back);
        back.fragment = this;
    }
}
