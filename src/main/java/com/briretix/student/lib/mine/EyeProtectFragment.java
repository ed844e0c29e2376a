package com.briretix.student.lib.mine;

import com.briretix.student.lib.mine.pad.student.business.eyeprotect.PadEyeProtectFragment;

/**
 * 护眼模式 on a phone (fragmentContainer key eye_protect): the pad page, whose back closes the activity.
 */
public class EyeProtectFragment extends PadEyeProtectFragment {
    public EyeProtectFragment() {
        this(new ActivityBack());
    }

    private EyeProtectFragment(ActivityBack back) {
        super(back);
        back.fragment = this;
    }
}
