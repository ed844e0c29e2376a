/*
 * Shows the user's score history and, on request, a dialog listing the scoring rules. onCreateView
 * starts the history request and sets up the list, its adapter and the state layout. setData
 * either fills the adapter or shows the empty state, and a failed request shows the error state,
 * where a tap repeats the request. showRuleDialog fetches the rules once and caches them in
 * scoreRuleResp. showDialog then formats four of them into a full-width ScoreRuleDialog at the
 * bottom of the screen.
 */
package com.briretix.student.lib.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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
import com.briretix.student.lib.model.ScoreRecordEntity;
import com.briretix.student.lib.view.ScoreRuleDialog;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * 我的-智慧积分-积分明细
 */
public class SScoreRecordFragment extends BaseFragment {
    StateLayout mSlLayout;
    Context mContext;
    RecyclerView recyclerView;
    ScoreRuleResp scoreRuleResp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The request starts before the views exist. This works because results are delivered on
        // the main thread after onCreateView returns, and by then recyclerView and mSlLayout are
        // set.
        getScore();

        View view = inflater.inflate(R.layout.fragment_score_record, container, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new SScoreRecordAdapter(mContext));

        //错误提示
        mSlLayout = view.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty_point);
        // A tap on the error state sends the same request again.
        mSlLayout.setErrorClickListener(v -> getScore());
        return view;
    }

    private void getScore() {
        // The request runs on the io scheduler, and AutoDispose ties the subscription to this
        // fragment's lifecycle so that results stop arriving once it ends.
        RetrofitHelper.getService().getScoreByIds(appLike.getToken(), new GetScoreReq(appLike.getBriretixUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        items -> {
                            setData(items);
                        },
                        throwable -> {
                            mSlLayout.showError();
                        });
    }

    void setData(List<ScoreRecordEntity> records) {
        // Null and an empty list both show the empty state with the point_empty_dsc text, so the
        // adapter only ever gets non-empty lists.
        if (records == null || records.size() == 0) {
            mSlLayout.showEmpty(getString(R.string.point_empty_dsc));
        } else {
            SScoreRecordAdapter adapter = (SScoreRecordAdapter) recyclerView.getAdapter();
            adapter.setData(records);
        }
    }

    // 获取积分规则
    public void showRuleDialog() {
        // Rules are fetched only while nothing is cached, and later calls reuse the cached
        // response. A failed fetch is ignored and shows nothing, and because the cache stays empty
        // the next call tries again.
        if (scoreRuleResp == null) {
            RetrofitHelper.getService().getScoreRule(new BasicReq())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            scoreRuleResp -> {
                                // The lambda parameter shadows the field, so "this." is needed to
                                // store the response.
                                this.scoreRuleResp = scoreRuleResp;
                                showDialog();
                            },
                            throwable -> {

                            });
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        if (scoreRuleResp == null)
            return;
        // The four rules are looked up by these keys, and if any one is missing no dialog is
        // shown.
        ScoreRuleResp.Rule homeworkRule = scoreRuleResp.getRule("101");
        ScoreRuleResp.Rule askingRule = scoreRuleResp.getRule("102");
        ScoreRuleResp.Rule lookingRule = scoreRuleResp.getRule("103");
        ScoreRuleResp.Rule commentRule = scoreRuleResp.getRule("104");
        if (homeworkRule == null || askingRule == null || lookingRule == null || commentRule == null)
            return;
        // 完成作业
        String homework = getString(R.string.submit_homework_rule, homeworkRule.value, homeworkRule.oneDayMax);

        // 向老师提问
        String ask = getString(R.string.tutor_ask_rule, askingRule.value, askingRule.oneDayMax);
        // The rule's time is divided by 60 before formatting, so a time of 600 is shown as 10.
        String watch = getString(R.string.watch_course_rule, lookingRule.time / 60, lookingRule.value, lookingRule.oneDayMax);
        String evaluate = getResources().getString(R.string.evaluate_teacher, commentRule.value, commentRule.oneDayMax);

        ScoreRuleDialog scoreRuleDialog = new ScoreRuleDialog(mContext);
        // The dialog is widened to the display's width and anchored to the bottom, and these
        // window attributes are set before show() is called.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Window window = scoreRuleDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = display.getWidth();
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        scoreRuleDialog.set(homework, ask, watch, evaluate);
        scoreRuleDialog.show();
    }
}
