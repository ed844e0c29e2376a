package com.briretix.student.lib.mine.phone;

import com.briretix.student.lib.mine.pad.student.business.info.PadStudentMyMessageFragment;

/**
 * 个人信息 on a phone (fragmentContainer key user_info, from the avatar of SuserFragment): the
 * profile page of the pad (name, phone, email, school, city, grade; edit and save).
 */
public class UserInfoFragment extends PadStudentMyMessageFragment {
}
