package com.briretix.student.lib.mine.phone;

/**
 * The phone teacher's "mine" tab (navigationT): the header of SuserFragment, which for a teacher
 * holds the teacher's list, userFragmentT.
 */
public class userFragmentHT extends SuserFragment {
}
