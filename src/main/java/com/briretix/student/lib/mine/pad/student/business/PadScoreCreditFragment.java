/*
 * Shows the signed-in user's score records in a list, with empty and error states, a back button
 * and a popup explaining how scores are earned. onCreateView starts the score request and builds
 * the views. The response flows through setData into the list adapter or into the empty state. The
 * rule text is fetched on the first tap of the rule link and cached in scoreRuleResp; showDialog
 * then turns four rules into formatted strings for the popup. Network calls run on an IO thread,
 * deliver results on the main thread and are bound to the fragment's lifecycle through
 * AutoDispose.
 */
package com.briretix.student.lib.mine.pad.student.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BasicReq;
import com.briretix.student.lib.api.request.GetScoreReq;
import com.briretix.student.lib.api.response.ScoreRuleResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.mine.SScoreRecordAdapter;
import com.briretix.student.lib.mine.pad.student.PadScoreRulePopupwindow;
import com.briretix.student.lib.model.ScoreRecordEntity;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PadScoreCreditFragment extends BaseFragment {

    Context mContext;

    StateLayout mSlLayout;
    RecyclerView recyclerView;
    TextView tvRule;
    ScoreRuleResp scoreRuleResp;
    /**
     * Optional: with the no-argument constructor it stays null and the back button does nothing.
     */
    BackInter backInter;
    RelativeLayout rlBack;

    public PadScoreCreditFragment() {}

    public PadScoreCreditFragment(BackInter backInter){
        this.backInter=backInter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // The request starts before the views exist. This works because results are delivered on
        // the main thread after onCreateView has returned and mSlLayout has been assigned.
        getScore();

        View rootView = inflater.inflate(R.layout.fragment_pad_score_rule,
                container, false);
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new SScoreRecordAdapter(mContext));
        mSlLayout = rootView.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty_point);
        mSlLayout.getmEmptyView().setBackgroundColor(getResources().getColor(R.color.bdefault));
        // Tapping the error view repeats the same score request.
        mSlLayout.setErrorClickListener(v -> getScore());
        rlBack= rootView.findViewById(cn.hxonline.yxt.R.id.rlBack);
        rlBack.setOnClickListener(v->{
            if (backInter != null) backInter.back();
        });
        tvRule = rootView.findViewById(R.id.tvRule);
        tvRule.setOnClickListener(v -> {
            showRuleDialog();
        });
        return rootView;
    }

    private void getScore() {
        RetrofitHelper
                .getService()
                .getScoreByIds(appLike.getToken(), new GetScoreReq(appLike.getBriretixUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(scoreRecords -> setData(scoreRecords), throwable -> {
                    // Any failure switches the state layout to its error view and leaves the list
                    // as it was.
                    mSlLayout.showError();
                });
    }

    void setData(List<ScoreRecordEntity> scoreRecords) {
        // A null or empty response shows the empty message instead of an empty list.
        if (scoreRecords == null || scoreRecords.size() == 0) {
            mSlLayout.showEmpty(getString(R.string.point_empty_dsc));
        } else {
            ((SScoreRecordAdapter) recyclerView.getAdapter()).setData(scoreRecords);
        }
    }

    public void showRuleDialog() {

        // Rules are fetched only while nothing is cached. A failed fetch is ignored and the cache
        // stays null, so the next tap tries again.
        if (scoreRuleResp == null) {
            RetrofitHelper
                    .getService()
                    .getScoreRule(new BasicReq())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(scoreRuleResp -> {
                        // Caching here means later taps go straight to showDialog without a
                        // network call.
                        this.scoreRuleResp = scoreRuleResp;
                        showDialog();

                    }, throwable -> {

                    });
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        if (scoreRuleResp == null) return;
        ScoreRuleResp.Rule ruleSubmitHomework = scoreRuleResp.getRule("101");
        ScoreRuleResp.Rule ruleAskQuestion = scoreRuleResp.getRule("102");
        ScoreRuleResp.Rule ruleWatchCourse = scoreRuleResp.getRule("103");
        ScoreRuleResp.Rule ruleEvaluateTeacher = scoreRuleResp.getRule("104");

        // All four rules must be present. If any id is missing, the popup is not shown and nothing
        // is reported.
        if (ruleSubmitHomework == null
                || ruleAskQuestion == null
                || ruleWatchCourse == null
                || ruleEvaluateTeacher == null) return;

        String submitHomeworkText = getString(R.string.submit_homework_rule, ruleSubmitHomework.value, ruleSubmitHomework.oneDayMax);
        String askQuestionText = getString(R.string.tutor_ask_rule, ruleAskQuestion.value, ruleAskQuestion.oneDayMax);
        // The watch-course time is divided by 60 with integer division before formatting, so 600
        // becomes 10 and 90 becomes 1.
        String watchCourseText = getString(R.string.watch_course_rule
                , ruleWatchCourse.time / 60
                , ruleWatchCourse.value
                , ruleWatchCourse.oneDayMax);
        String evaluateTeacherText = getResources().getString(R.string.evaluate_teacher, ruleEvaluateTeacher.value, ruleEvaluateTeacher.oneDayMax);

        PadScoreRulePopupwindow padScoreRulePopupwindow = new PadScoreRulePopupwindow(mContext);
        padScoreRulePopupwindow.set(submitHomeworkText,askQuestionText,watchCourseText,evaluateTeacherText);
        // The popup is anchored at the rule link view, which onCreateView must have assigned
        // before this runs.
        padScoreRulePopupwindow.showLocation(tvRule);
    }
}
