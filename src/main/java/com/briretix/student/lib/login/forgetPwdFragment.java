package com.briretix.student.lib.login;

/**
 * The older "forget" key of fragmentContainer: the same password reset page as ForgetPasswordFragment.
 */
public class forgetPwdFragment extends ForgetPasswordFragment {
}
