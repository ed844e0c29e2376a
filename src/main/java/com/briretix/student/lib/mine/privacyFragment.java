package com.briretix.student.lib.mine;

import com.briretix.student.lib.mine.pad.common.PadPrivacyFragment;

/**
 * The privacy policy on a phone (fragmentContainer key privacy): the pad page, whose back closes the activity.
 */
public class privacyFragment extends PadPrivacyFragment {
    public privacyFragment() {
        this(new ActivityBack());
    }

    private privacyFragment(ActivityBack back) {
        super(back);
        back.fragment = this;
    }
}
