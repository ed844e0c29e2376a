/*
 * Tablet variant of the exam statistics screen, showing students in a grid split by answer status:
 * 10 unanswered, 20 waiting for marking, 30 marked. On each resume it runs a chain of requests,
 * one per status in the order 30, 20, 10, and each response only updates that tab's count. The
 * chain then restores the status of the selected tab and requests it once more to fill the grid.
 * The tabs' selected state holds the user's choice, while currentStatus is reused both by the
 * chain and by every ordinary request. Outside the chain, responses are sorted by user name and
 * handed to the adapter. Pull-to-refresh and last-item paging work as on the phone screen.
 */
package com.briretix.student.lib.classfunction.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.ExamList;
import com.briretix.student.lib.api.response.TestDetail;
import com.briretix.student.lib.api.response.TestDetailResp;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.base.ContentHandle;
import com.briretix.student.lib.base.DefalutHandle;
import com.briretix.student.lib.base.EmptyHandle;
import com.briretix.student.lib.base.ErrorHandle;
import com.briretix.student.lib.base.LoadingHandle;
import com.briretix.student.lib.base.NetWorkErrorHandle;
import com.briretix.student.lib.classfunction.adapter.TestDetailAdapter;
import com.briretix.student.lib.classfunction.logic.TestDetailViewModel;
import com.briretix.student.lib.classfunction.util.PublishOrDetail;
import com.briretix.student.lib.util.CompareUtil;
import com.briretix.student.lib.util.NumberUtil;
import com.briretix.student.lib.view.state.StateLayout;
import com.briretix.student.lib.web.SingleUrlGetter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TExamDetailActivityPad extends BaseActivity  implements View.OnClickListener{
    /**
     * Exam taken from the phone screen's EXAM_MESSAGE extra. Header filling and list requests are
     * skipped when it is absent.
     */
    private ExamList examListBean;

    private ImageView imageCourse;
    private TextView tvCoureName;
    private TextView tvTestCount;
    private TextView tvTestScore;
    private RelativeLayout rlBack;

    /**
     * tvNoAnswer, tvWaitCheck and tvHasCheck act as the three status tabs and show their counts.
     * tvDetail opens the exam detail page.
     */
    private TextView tvDetail, tvNoAnswer, tvWaitCheck, tvHasCheck, tvDate;

    private TestDetailViewModel liveDataTestModel;
    private PullToRefreshGridView gridView;
    private TestDetailAdapter adapter;
    private StateLayout stateLayout;

    /**
     * True while the resume chain is collecting counts. While it is set, responses only update
     * counts, and empty results do not show the empty view.
     */
    private boolean isRereshAll = false;
    // 10 未作答, 20 待批改, 30 已批改
    private int currentStatus = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_detail_pad);
        examListBean = (ExamList) getIntent().getSerializableExtra(TExamDetailActivity.EXAM_MESSAGE);
        liveDataTestModel = new TestDetailViewModel();

        // initView also registers both LiveData observers, so they exist before onResume starts
        // the first request.
        initView();
    }

    private void initView() {
        rlBack = findViewById(cn.hxonline.yxt.R.id.rlBack);
        imageCourse = findViewById(R.id.imageCourse);
        tvCoureName = findViewById(R.id.tvCoureName);
        tvTestCount = findViewById(R.id.tvTestCount);
        tvTestScore = findViewById(R.id.tvTestScore);
        tvDate = findViewById(cn.hxonline.yxt.R.id.tvDate);
        tvDetail = findViewById(R.id.tvDetail);
        tvNoAnswer = findViewById(R.id.tvNoAnswer);
        tvWaitCheck = findViewById(R.id.tvWaitCheck);
        tvHasCheck = findViewById(R.id.tvHasCheck);
        stateLayout = findViewById(R.id.sl_error);
        gridView = findViewById(R.id.gridView);

        adapter = new TestDetailAdapter(this);
        adapter.setListener(new TestDetailAdapter.ClickListener() {
            @Override
            public void click(int position, int why, View view) {
                // Gating uses the tab being shown, not the record's own status. Rows open only
                // under the waiting or marked tabs, so unanswered rows do nothing.
                if (currentStatus != 20 && currentStatus != 30) {
                    return;
                }
                TestDetail testDetail = adapter.getData().get(position);

                // The record's own status, not the tab, is passed into the exam URL.
                String url = SingleUrlGetter.studentDoExam(testDetail._id, testDetail.status);
                PublishOrDetail.goToExam(TExamDetailActivityPad.this, url);
            }
        });
        gridView.getRefreshableView().setAdapter(adapter);

        rlBack.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvNoAnswer.setOnClickListener(this);
        tvWaitCheck.setOnClickListener(this);
        tvHasCheck.setOnClickListener(this);
        // The unanswered tab starts selected while currentStatus is 30. At the end of the first
        // resume chain, getStatus reads this selection, so the grid first shows status 10.
        tvNoAnswer.setSelected(true);


        liveDataTestModel.mExamList.observe(this, new Observer<TestDetailResp>() {
            @Override
            public void onChanged(@Nullable TestDetailResp testDetailResp) {
                Log.e("测试状态", "" + currentStatus);
                gridView.onRefreshComplete();
                int total = testDetailResp.total;
                // Runs in both modes and updates the count of whatever status this response was
                // requested for.
                showTotal(total);
                // One resume traced: the 30 response sets the marked count, then 20 is requested.
                // Its response sets the waiting count, then 10 is requested. Its response sets the
                // unanswered count, clears the flag, restores the selected tab's status (for
                // example 10) and sends a fourth request, whose response fills the grid.
                if (isRereshAll) {
                    // 依次刷新各状态的数量，最后回到选中的状态
                    if (currentStatus == 30) {
                        currentStatus = 20;
                        loadData(0);
                    } else if (currentStatus == 20) {
                        currentStatus = 10;
                        loadData(0);
                    } else {
                        isRereshAll = false;
                        getStatus();
                        loadData(0);
                    }
                } else {
                    List<TestDetail> result = testDetailResp.res;
                    Collections.sort(result, (first, second) -> CompareUtil.compareMethod(first.userName, second.userName));
                    // The overlay is hidden here only for list responses; during the chain each
                    // loadData shows it again.
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);

                    adapter.setData(result);
                }
            }
        });
        liveDataTestModel.getMErrorHandler().observe(this, new Observer<DefalutHandle>() {
            @Override
            public void onChanged(@Nullable DefalutHandle error) {
                if (error instanceof LoadingHandle){
                    //加载中
                } else if (error instanceof EmptyHandle) {
                    //空数据的情况
                    if (!isRereshAll) {
                        stateLayout.showEmpty(((EmptyHandle) error).getMsg());
                    }
                    gridView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof ContentHandle){
                    //正常有数据的情况
                    stateLayout.showContent();
                    gridView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof NetWorkErrorHandle){
                    //网络错误
                    gridView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof ErrorHandle){
                    gridView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                }
            }
        });

        if (null != examListBean) {
            // Uses only the first examInfo entry; an empty list throws here.
            ExamList.ExamInfo examInfo = examListBean.examInfo.get(0);
            imageCourse.setImageResource(examInfo.getCoverId());
            tvCoureName.setText(examInfo.name);
            tvTestCount.setText(String.format(getString(R.string.test_total_count), examInfo.questions.size()));
            // A parsed score of zero or less hides the score view.
            String score = NumberUtil.getScore(examListBean.examInfo.get(0).totalScore);
            if(Double.parseDouble(score)>0){
                tvTestScore.setText(String.format(getString(R.string.test_total_score), score));
            }else {
                tvTestScore.setVisibility(View.GONE);
            }
            // A createTime of 0 counts as missing, and tvDate keeps its layout text.
            if (examListBean.createTime!=0){
                tvDate.setText(formatDate(examListBean.createTime));
            }
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                loadData(0);
            }
        });
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Same paging rule as the phone screen, filtered by currentStatus: 40 rows ask for
                // page 2, while 35 rows or an empty grid load nothing.
                int s = adapter.getData().size();
                if (s == 0) return;
                int page = s / 20;
                if (page * 20 >= s) {
                    loadData(page);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag must be set before setLoad, so that the first response enters the counting
        // chain instead of filling the grid.
        isRereshAll = true;
        setLoad();
    }

    private void setLoad() {
        // The chain always starts at 30, whatever tab is selected. loadData reads currentStatus,
        // so it has to be set before the call.
        currentStatus = 30;

        loadData(0);
    }

    private void loadData(int page) {
        findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
        if (null != examListBean) {
            // Each request carries the status current at call time; the response is later matched
            // to currentStatus as it is then.
            liveDataTestModel.loadTestDetailList(examListBean._id, examListBean.groupId, currentStatus, page );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.hxonline.yxt.R.id.rlBack:
                finish();
                break;
            case R.id.tvDetail:
                // The detail page is keyed by examId, while list requests use _id and groupId.
                PublishOrDetail.goToExam(TExamDetailActivityPad.this, SingleUrlGetter.examDetail(examListBean.examId));
                break;
            case R.id.tvNoAnswer:
                setStatus(10);
                break;
            case R.id.tvWaitCheck:
                setStatus(20);
                break;
            case R.id.tvHasCheck:
                setStatus(30);
                break;
        }
    }


    private void setStatus(int status) {
        // Tapping the status already shown does nothing. Otherwise exactly one tab is marked
        // selected, which getStatus later reads back, and page 0 of the new status is loaded.
        if (status == currentStatus) return;
        currentStatus = status;

        tvNoAnswer.setSelected(false);
        tvWaitCheck.setSelected(false);
        tvHasCheck.setSelected(false);
        switch (currentStatus) {
            case 10:
                tvNoAnswer.setSelected(true);
                break;
            case 20:
                tvWaitCheck.setSelected(true);
                break;
            case 30:
                tvHasCheck.setSelected(true);
                break;
        }
        loadData(0);
    }

    private String formatDate(long date) {
        // createTime is read as epoch milliseconds by Date and formatted as year-month-day in the
        // device's default time zone. For example, 0 ms would give 1970-01-01 in UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(date));
    }

    private void showTotal(int total) {
        // Counts above 999 are capped: a total of 1200 shows "999+", while 42 shows "42". A status
        // other than 10, 20 or 30 updates no tab.
        switch (currentStatus) {
            case 10:
                String ss1 = total > 999 ? "999+" : String.valueOf(total);
                tvNoAnswer.setText(String.format(getString(R.string.count_noanswer), ss1));
                break;
            case 20:
                String ss2 = total > 999 ? "999+" : String.valueOf(total);
                tvWaitCheck.setText(String.format(getString(R.string.count_wait_check), ss2));
                break;
            case 30:
                String ss3 = total > 999 ? "999+" : String.valueOf(total);
                tvHasCheck.setText(String.format(getString(R.string.count_has_check), ss3));
                break;
        }
    }

    private void getStatus() {
        // Tabs are checked in order. If none is selected, currentStatus keeps the last value the
        // chain left in it.
        if (tvNoAnswer.isSelected()) {
            currentStatus = 10;
        } else if (tvWaitCheck.isSelected()) {
            currentStatus = 20;
        } else if (tvHasCheck.isSelected()) {
            currentStatus = 30;
        }
    }
}
