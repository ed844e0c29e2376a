package com.briretix.student.lib.mine;

import com.briretix.student.lib.mine.pad.common.PadModifyPhoneFragment;

/**
 * Binds or changes the phone on a phone (fragmentContainer key modify_phone): the pad page, whose
 * back and whose success tip close the activity.
 */
public class modifyPhoneFragment extends PadModifyPhoneFragment {
    public modifyPhoneFragment() {
        ActivityBack back = new ActivityBack();
        back.fragment = this;
        setSucceed(back);
    }
}
