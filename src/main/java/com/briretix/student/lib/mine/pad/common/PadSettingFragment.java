/*
 * Pad settings menu whose rows open sub-pages in the rlSetContainer area of the same layout, using
 * the child fragment manager. Teachers get the work settings row without eye protection. Everyone
 * else gets eye protection, with its on or off state, and no work settings. Each sub-page is
 * created fresh with a back callback that removes it, and every transaction uses
 * commitAllowingStateLoss. Cache clearing happens in place, followed by a toast.
 */
package com.briretix.student.lib.mine.pad.common;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.pad.student.business.eyeprotect.PadEyeProtectFragment;
import com.briretix.student.lib.mine.pad.teacher.business.workset.PadTeacherWorkSetFragment;
import com.briretix.student.lib.util.DataCleanManager;
import com.briretix.student.lib.util.ToastUtil;

public class PadSettingFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlEyes, rlWorkSet, rlPwd, rlClear, rlPrivacy, rlAbout;
    private TextView tvEyeState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("zh", "onCreateView: before LiveClassFragment");
        View view = inflater.inflate(R.layout.fragment_pad_teacher_setting, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View v) {
        rlEyes = v.findViewById(R.id.rlEyes);
        tvEyeState = v.findViewById(R.id.tvEyeState);
        rlWorkSet = v.findViewById(R.id.rlWorkSet);
        rlPwd = v.findViewById(R.id.rlPwd);
        rlClear = v.findViewById(R.id.rlClear);
        rlPrivacy = v.findViewById(R.id.rlPrivacy);
        rlAbout = v.findViewById(R.id.rlAbout);
        rlWorkSet.setOnClickListener(this);
        rlPwd.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlEyes.setOnClickListener(this);

        // The role is checked once, when the view is built. The hidden row keeps its listener but
        // cannot be tapped while GONE.
        if (appLike.isTeacher()) {
            rlEyes.setVisibility(View.GONE);
        } else {
            rlWorkSet.setVisibility(View.GONE);
            showEyeState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAbout:
                toAbout();
                break;
            case R.id.rlClear:
                // Only the external cache is cleaned, and the toast appears as soon as that call
                // returns.
                DataCleanManager.cleanExternalCache(mContext);
                ToastUtil.showShort(mContext, R.string.clean_cache_over);
                break;
            case R.id.rlEyes:
                toProtectEyes();
                break;
            case R.id.rlPrivacy:
                toPrivacy();
                break;
            case R.id.rlPwd:
                toModifyPwd();
                break;
            case R.id.rlWorkSet:
                toWorkSet();
                break;
        }
    }


    /**
     * The back lambda reads this field when it runs. If the page is opened twice, back removes the
     * newer instance, which is the one shown.
     */
    PadPrivacyFragment privacyFragment;

    private void toPrivacy() {
        privacyFragment = new PadPrivacyFragment(() ->
        {
            getChildFragmentManager().beginTransaction()
                    .remove(privacyFragment)
                    .commitAllowingStateLoss();
        });
        // replace removes whatever sub-page is already in the container, so opening one page
        // closes any other. commitAllowingStateLoss lets this run after state was saved, and such
        // a change can be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlSetContainer, privacyFragment)
                .commitAllowingStateLoss();
    }

    PadAboutFragment aboutFragment;

    /**
     * Same open and remove pattern as toPrivacy, for the about page.
     */
    private void toAbout() {
        aboutFragment = new PadAboutFragment(() ->
        {
            getChildFragmentManager().beginTransaction()
                    .remove(aboutFragment)
                    .commitAllowingStateLoss();
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlSetContainer, aboutFragment)
                .commitAllowingStateLoss();
    }


    PadTeacherWorkSetFragment workSetFragment;

    /**
     * Only reachable for teachers, because the row is hidden for everyone else.
     */
    private void toWorkSet() {
        workSetFragment = new PadTeacherWorkSetFragment(() ->
        {
            getChildFragmentManager().beginTransaction()
                    .remove(workSetFragment)
                    .commitAllowingStateLoss();
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlSetContainer, workSetFragment)
                .commitAllowingStateLoss();
    }


    PadModifyPwdFragment modifyPwdFragment;

    /**
     * The password page gets a back callback here, so its back row works. Pages built with the
     * no-argument constructor have no callback.
     */
    private void toModifyPwd() {
        modifyPwdFragment = new PadModifyPwdFragment(() ->
        {
            getChildFragmentManager().beginTransaction()
                    .remove(modifyPwdFragment)
                    .commitAllowingStateLoss();
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlSetContainer, modifyPwdFragment)
                .commitAllowingStateLoss();
    }


    PadEyeProtectFragment eyeProtectFragment;

    private void toProtectEyes() {
        eyeProtectFragment = new PadEyeProtectFragment(() ->
        {
            getChildFragmentManager().beginTransaction()
                    .remove(eyeProtectFragment)
                    .commitAllowingStateLoss();
            // Re-reads the setting after the page is removed, so a change made on the
            // eye-protection page shows in the label.
            showEyeState();
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rlSetContainer, eyeProtectFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 设置护眼数据
     */
    private void showEyeState() {
        // Reads AppLike.EyeProtect.getOpen() on each call: general_open when true, general_close
        // otherwise.
        tvEyeState.setText(getString(AppLike.EyeProtect.getOpen() ? R.string.general_open : R.string.general_close));
    }

}
