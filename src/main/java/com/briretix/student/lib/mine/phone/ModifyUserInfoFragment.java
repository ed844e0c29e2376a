package com.briretix.student.lib.mine.phone;

import com.briretix.student.lib.mine.modifyPhoneFragment;

/**
 * fragmentContainer key modify_user_info, which MainActivity opens to bind the phone (its argument
 * fragment_param_info is that title): the phone page.
 */
public class ModifyUserInfoFragment extends modifyPhoneFragment {
}
