package com.briretix.student.lib.app;

import android.view.View;

import com.briretix.student.lib.base.BaseFragment;

/**
 * The older phone navigation, which MainActivity still recognises: only its hotline button,
 * shown and hidden with the navigation. getFragment() creates the newer ones.
 */
public class navigation extends BaseFragment {
    public View consumerPhoneView;
}
