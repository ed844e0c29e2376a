/*
 * Loads the teacher's homework settings when the view is created, puts them on the score and
 * revision switches, and posts both switch states to the server whenever either switch changes.
 * The loading flag keeps the setChecked calls made with server values from sending a save straight
 * back. The revision row is hidden unless revise is enabled for the app. The back row hands
 * control to the BackInter given at construction.
 */
package com.briretix.student.lib.mine.pad.teacher.business.workset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.TeacherSetReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.util.ErrorCodeUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PadTeacherWorkSetFragment extends BaseFragment implements View.OnClickListener {
    private Switch switchScore;
    private BackInter backInter;
    private Switch switchRevision;
    private RelativeLayout rlBack;
    private RelativeLayout rlRevise;
    /**
     * Settings as last received from the server; they are used only to set the switches.
     */
    private boolean scoreInit;
    private boolean reviseInit;
    /** True while the loaded settings are put on the switches, whose listeners then send nothing. */
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pad_workset, container, false);
        mContext = getActivity();
        initView(view);
        // Loading starts after initView, so the switches and their listeners exist when the result
        // arrives.
        getTeacherSet();
        return view;
    }


    private void initView(View view) {
        rlRevise = view.findViewById(R.id.rlRevise);
        rlBack = view.findViewById(cn.hxonline.yxt.R.id.rlBack);
        rlBack.setOnClickListener(this);
        switchScore = view.findViewById(R.id.switchScore);
        switchRevision = view.findViewById(R.id.switchRevision);
        if (!appLike.getEnableZuoyeRevise()) {
            rlRevise.setVisibility(View.GONE);
        }
        // Both listeners read both switches and send the full pair, not just the changed value:
        // with score on and revise off, turning revise on sends TeacherSetReq(true, true).
        switchScore.setOnCheckedChangeListener((button, isChecked) -> {
            setDefaultValue(switchScore.isChecked(), switchRevision.isChecked());
        });
        switchRevision.setOnCheckedChangeListener((button, isChecked) -> {
            setDefaultValue(switchScore.isChecked(), switchRevision.isChecked());
        });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == cn.hxonline.yxt.R.id.rlBack) {
            // Does nothing when the fragment was built with the no-argument constructor, since
            // backInter then stays null.
            if (backInter != null) backInter.back();
        }
    }

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment;
     * backInter is then null.
     */
    public PadTeacherWorkSetFragment() {}

    public PadTeacherWorkSetFragment(BackInter backInter) {
        this.backInter = backInter;
    }


    /**
     * 获取教师设置
     */
    private void getTeacherSet() {
        RetrofitHelper.getService().getHomeworkSet(new BasicReq()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(resp -> {
            scoreInit = resp.score;
            reviseInit = resp.revise;
            // setChecked fires the listeners above whenever the value changes; while loading they
            // post nothing back to the server.
            loading = true;
            switchScore.setChecked(scoreInit);
            switchRevision.setChecked(reviseInit);
            loading = false;

        }, e -> {
            // Only ErrorResp failures are passed to ErrorCodeUtil by their code. Other errors are
            // dropped, and the switches keep their layout defaults.
            if (e instanceof ErrorResp) {
                int code = ((ErrorResp) e).getCode();
                ErrorCodeUtil.dealError(mContext, code);
            }
        });
    }


    private void setDefaultValue(boolean score, boolean revise) {
        // Skips the request while loaded values are being applied.
        if (loading) return;
        // A successful reply needs no action. On failure the switches keep their new position, so
        // the screen can differ from the server until the next load.
        RetrofitHelper.getService().homeworkSetting(new TeacherSetReq(score, revise)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(resp -> {

        }, e -> {
            if (e instanceof ErrorResp) {
                int code = ((ErrorResp) e).getCode();
                ErrorCodeUtil.dealError(mContext, code);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
