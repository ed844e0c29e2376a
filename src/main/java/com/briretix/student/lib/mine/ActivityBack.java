package com.briretix.student.lib.mine;

import androidx.fragment.app.Fragment;

/**
 * The back of a pad page shown on a phone, where it fills its own activity (fragmentContainer):
 * back finishes that activity.
 */
public class ActivityBack implements BackInter, UpdateMessageSucceed {
    public Fragment fragment;

    @Override
    public void back() {
        if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }

    @Override
    public void succeed(String editModify) {
    }
}
