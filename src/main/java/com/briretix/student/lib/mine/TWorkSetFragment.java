/*
 * Edits two homework settings, score and revision, shown as switches. Server values are loaded
 * when the view is created and kept in scoreInit and reviseInit. When the user leaves through
 * btBack or the back key, setDefaultValue compares the switches with those values. It saves only
 * on a difference and then finishes the activity. Both requests run on the io scheduler, deliver
 * on the main thread, and are disposed with this fragment's lifecycle through AutoDispose.
 */
package com.briretix.student.lib.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.TeacherSetReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.api.response.HomeworkSetResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.util.ErrorCodeUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TWorkSetFragment extends BaseFragment implements fragmentContainer.BackListener {

    View view;
    ProgressBar progressBar;
    RelativeLayout rlRevise;
    Switch switchScore;
    Switch switchRevision;

    /**
     * Values from the last successful load; they stay false if the load fails.
     */
    private boolean scoreInit;
    private boolean reviseInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_workset, container, false);
        // The lambda uses progressBar and the switches, which are looked up just below; this works
        // because a click can only arrive after onCreateView returns.
        view.findViewById(R.id.btBack).setOnClickListener((View view) -> {
            progressBar.setVisibility(View.VISIBLE);
            setDefaultValue(switchScore.isChecked(), switchRevision.isChecked());
        });
        progressBar = view.findViewById(R.id.progressBar);
        rlRevise = view.findViewById(R.id.rlRevise);
        switchScore = view.findViewById(R.id.switchScore);
        // Hides only the row; switchRevision is still looked up and its state is still sent on
        // save.
        if (!appLike.getEnableZuoyeRevise()) {
            rlRevise.setVisibility(View.GONE);
        }
        switchRevision = view.findViewById(R.id.switchRevision);
        getTeacherSet();
        return view;
    }

    private void getTeacherSet() {
        RetrofitHelper
                .getService()
                .getHomeworkSet(new BasicReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((HomeworkSetResp resp) -> {
                    // The values are stored before the switches are set, so the later comparison
                    // is against server state rather than user edits.
                    scoreInit = resp.score;
                    reviseInit = resp.revise;
                    switchScore.setChecked(scoreInit);
                    switchRevision.setChecked(reviseInit);
                }, error -> {
                    isFailed = true;
                    // Only ErrorResp failures carry a code for ErrorCodeUtil; other errors are
                    // dropped.
                    if (error instanceof ErrorResp) {
                        int code = ((ErrorResp) error).getCode();
                        ErrorCodeUtil.dealError(mContext, code);
                    }
                });
    }

    private boolean isFailed;

    /**
     * Skips the request when nothing changed. For example, a load of score=true and revise=false
     * with no toggles just finishes. Toggling score sends TeacherSetReq(false, false). After a
     * failed load the switches start from false, and only a change by the user is sent.
     */
    private void setDefaultValue(boolean score, boolean revise) {
        if (scoreInit == score && reviseInit == revise) {
            getActivity().finish();
            return;
        }
        RetrofitHelper
                .getService()
                .homeworkSetting(new TeacherSetReq(score, revise))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Object o) -> {
                    // Success and failure both hide the spinner and finish, so a failed save still
                    // leaves the screen after the code is reported.
                    progressBar.setVisibility(View.GONE);
                    getActivity().finish();
                }, error -> {
                    if (error instanceof ErrorResp) {
                        int code = ((ErrorResp) error).getCode();
                        ErrorCodeUtil.dealError(mContext, code);
                    }
                    progressBar.setVisibility(View.GONE);
                    getActivity().finish();
                });


    }

    @Override
    public boolean onBackPressed() {
        // Returns false after starting the save. The activity is finished by setDefaultValue, at
        // once when nothing changed or after the request completes.
        progressBar.setVisibility(View.VISIBLE);
        setDefaultValue(switchScore.isChecked(), switchRevision.isChecked());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers in the static fragmentContainer slot while resumed; onPause and
        // onHiddenChanged clear it.
        fragmentContainer.myListener = this;
    }

    @Override
    public void onPause() {
        fragmentContainer.myListener = null;
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentContainer.myListener = hidden ? null : this;
    }
}
