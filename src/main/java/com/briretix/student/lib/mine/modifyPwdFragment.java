package com.briretix.student.lib.mine;

import com.briretix.student.lib.mine.pad.common.PadModifyPwdFragment;

/**
 * 修改密码 on a phone (fragmentContainer keys modify_pwd, modify_pwd_student): the pad page, whose back closes the activity.
 */
public class modifyPwdFragment extends PadModifyPwdFragment {
    public modifyPwdFragment() {
        this(new ActivityBack());
    }

    private modifyPwdFragment(ActivityBack back) {
        super(back);
        back.fragment = this;
    }
}
