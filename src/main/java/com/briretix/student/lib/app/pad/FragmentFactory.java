/*
 * Builds the fragment for one pad screen type, gives it an arguments bundle, and lets callers add
 * string arguments before taking it. The constructor creates the fragment once and always attaches
 * a Bundle, so putExtraString can write into getArguments() without a null check. build hands back
 * that same instance, so extras should be added before it is shown. The live class screen depends
 * on an app-wide switch read when the factory is created.
 */
package com.briretix.student.lib.app.pad;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.classfunction.fragment.AClassMasterFragmentPad;
import com.briretix.student.lib.home.HomeFragment;
import com.briretix.student.lib.homework.ZyFragmentNew;
import com.briretix.student.lib.liveclass.pad.LiveclassFragmentPad;
import com.briretix.student.lib.liveclass.pad.tearcher.ClassHomeFragment;
import com.briretix.student.lib.message.pad.MessageFragmentPad;
import com.briretix.student.lib.mine.pad.teacher.PadTeacherPersonalCenterFragment;
import com.briretix.student.lib.web.WebFragmentPad;

public class FragmentFactory {


    /**
     * Ten screen kinds, and every constant has its own case in the constructor.
     */
    public enum TYPE {
        FRAGMENT_HOME,
        FRAGMENT_WK,
        FRAGMENT_ZY,
        FRAGMENT_DATA,
        FRAGMENT_ZILIAO,
        FRAGMENT_ZYJ,
        FRAGMENT_USER,
        FRAGMENT_MSG,
        FRAGMENT_LC,
        FRAGMENT_CLASS
    }

    /**
     * Key constant for a string argument, for callers of putExtraString.
     */
    public final static String EXTRA_URL = "url";

    /**
     * Set once by the constructor; every current case assigns it.
     */
    Fragment fragment;

    public FragmentFactory(TYPE type) {
        switch (type) {
            case FRAGMENT_HOME:
                fragment = HomeFragment.Companion.getInstance(false);
                fragment.setArguments(new Bundle());
                break;
            case FRAGMENT_WK: //微课
            case FRAGMENT_ZILIAO: //资料
            // These three screens share one WebFragmentPad class and differ only by the "title"
            // argument chosen by the checks below.
            case FRAGMENT_DATA: { //教研
                fragment = new WebFragmentPad();

                Bundle bundle = new Bundle();
                if (type == TYPE.FRAGMENT_WK) {
                    bundle.putString("title", "微课");
                } else if (type == TYPE.FRAGMENT_DATA) {
                    bundle.putString("title", "教研中心");
                } else if (type == TYPE.FRAGMENT_ZILIAO) {
                    bundle.putString("title", "资料中心");
                } else if (type == TYPE.FRAGMENT_USER) {
                    bundle.putString("title", "我的");
                } else if (type == TYPE.FRAGMENT_MSG) {
                    bundle.putString("title", "消息");

                }
                fragment.setArguments(bundle);
                break;
            }

            case FRAGMENT_USER:
                fragment = new PadTeacherPersonalCenterFragment();
                fragment.setArguments(new Bundle());
                break;
            case FRAGMENT_MSG:
                fragment = new MessageFragmentPad();
                fragment.setArguments(new Bundle());
                break;
            case FRAGMENT_LC:
                // When switchToWeb() is true LiveclassFragmentPad is used, otherwise
                // ClassHomeFragment; the choice is fixed when this factory is created.
                if (AppLike.getAppLike().switchToWeb()) {
                    fragment = new LiveclassFragmentPad();
                } else {
                    fragment = new ClassHomeFragment();
                }

                fragment.setArguments(new Bundle());
                break;
            case FRAGMENT_ZY:
                fragment = new ZyFragmentNew();
                fragment.setArguments(new Bundle());
                break;
            // Same homework fragment as FRAGMENT_ZY, but with the boolean "supportZyj" set to
            // true; FRAGMENT_ZY leaves that key absent.
            case FRAGMENT_ZYJ:
                fragment = new ZyFragmentNew();
                Bundle bundle = new Bundle();
                bundle.putBoolean("supportZyj", true);
                fragment.setArguments(bundle);
                break;
            case FRAGMENT_CLASS:
                fragment = new AClassMasterFragmentPad();
                fragment.setArguments(new Bundle());
                break;
            // No current constant reaches this; a new constant without its own case would leave
            // fragment null.
            default:
                break;
        }
    }

    /**
     * Returns the same instance on each call; it never creates a new fragment.
     */
    public Fragment build() {
        return fragment;
    }

    /**
     * Writes into the bundle set by the constructor and replaces any existing value for the key,
     * such as "title". Returns this for chaining, e.g. new
     * FragmentFactory(TYPE.FRAGMENT_WK).putExtraString(EXTRA_URL, u).build().
     */
    public FragmentFactory putExtraString(String key, String value) {
        fragment.getArguments().putString(key, value);
        return this;
    }
}
