/*
 * Shows per-student results for one exam on the phone layout. The exam passed in the intent fills
 * the header, and a TestDetailViewModel fetches pages of student records filtered by the current
 * status value. Loading starts with page 0 in onResume and on pull-to-refresh, and later pages are
 * requested when the last row becomes visible. Each response is sorted by user name and handed to
 * the adapter, while a separate handle stream switches the state layout and hides the loading
 * overlay. The filter screen returns a new status through onActivityResult, which Android delivers
 * before onResume, so the reload that follows uses it.
 */
package com.briretix.student.lib.classfunction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.Collections;
import java.util.List;

/**
 * 测试统计
 */
public class TExamDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Exam record read from the EXAM_MESSAGE extra. loadData checks it for null, but set() reads
     * it directly, so the intent must carry it.
     */
    private ExamList examListBean;

    private ImageView imageCourse;
    private TextView tvCoureName;
    private TextView tvTestCount;
    private TextView tvTestScore;
    private RelativeLayout rlEnter, rlBack, rlFilter;
    private PullToRefreshListView pullToRefreshListView;
    private TestDetailAdapter adapter;
    private TextView tvStudentCount;
    private StateLayout stateLayout;
    private TestDetailViewModel liveDataTestModel;
    /**
     * Intent extra key, also read by TExamDetailActivityPad to get its exam.
     */
    public static final String EXAM_MESSAGE = "exam_message";
    /**
     * Status filter sent with every list request. It starts at 0 and changes only when the filter
     * screen returns RESULT_OK.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_detail);
        examListBean = (ExamList) getIntent().getSerializableExtra(EXAM_MESSAGE);
        // initView must run before set(), because set() writes into the header views that initView
        // looks up.
        initView();
        set();

        // The model is created here, before onResume can call loadData. Both observers use this
        // activity as lifecycle owner, so LiveData delivers only while the activity is started.
        liveDataTestModel = new TestDetailViewModel();
        liveDataTestModel.mExamList.observe(this, new Observer<TestDetailResp>() {
            @Override
            public void onChanged(@Nullable TestDetailResp testDetailResp) {
                // Stops the pull-to-refresh spinner whether the request came from a pull, from
                // onResume or from paging.
                pullToRefreshListView.onRefreshComplete();
                List<TestDetail> result = testDetailResp.res;

                // Rows are ordered by user name through CompareUtil before display, so the
                // server's order is not kept.
                Collections.sort(result, (first, second) -> CompareUtil.compareMethod(first.userName, second.userName));
                findViewById(R.id.rl_loading).setVisibility(View.GONE);
                adapter.setData(result);
                // The count comes from the response's total field, not from the size of res.
                tvStudentCount.setText(String.format(getString(R.string.all_students), testDetailResp.total));
            }
        });
        liveDataTestModel.getMErrorHandler().observe(this, new Observer<DefalutHandle>() {
            @Override
            public void onChanged(@Nullable DefalutHandle error) {

                // A loading handle changes nothing. Every other handle stops the refresh spinner
                // and hides the rl_loading overlay. Only the empty and content cases switch the
                // state layout.
                if (error instanceof LoadingHandle){
                    //加载中
                } else if (error instanceof EmptyHandle) {
                    //空数据的情况
                    stateLayout.showEmpty(((EmptyHandle) error).getMsg());
                    pullToRefreshListView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof ContentHandle){
                    //正常有数据的情况
                    stateLayout.showContent();
                    pullToRefreshListView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof NetWorkErrorHandle){
                    //网络错误
                    pullToRefreshListView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                } else if (error instanceof ErrorHandle){
                    pullToRefreshListView.onRefreshComplete();
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 each time the screen comes back to the foreground, for example after the
        // exam page or the filter screen closes, so a status set in onActivityResult takes effect
        // here.
        loadData(0);
    }

    private void loadData(int page) {
        // The overlay is shown before the request, and the observers hide it when a response or
        // handle arrives.
        findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
        if (null != examListBean) {
            liveDataTestModel.loadTestDetailList(examListBean._id, examListBean.groupId, status, page);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.hxonline.yxt.R.id.rlBack:
                finish();
                break;
            case R.id.rlEnter:
                // The detail page is keyed by examId, while list requests use _id and groupId.
                PublishOrDetail.goToExam(TExamDetailActivity.this, SingleUrlGetter.examDetail(examListBean.examId));
                break;
            case R.id.rlFilter:
                Intent intent = new Intent(TExamDetailActivity.this, TFilterStatusActivity.class);
                // The current status goes out under the key init_staus, which onActivityResult
                // reads back. Request code 273 ties the two together.
                intent.putExtra("init_staus", status);
                startActivityForResult(intent, 273);
                break;
        }
    }

    private void initView() {
        adapter = new TestDetailAdapter(this);
        adapter.setListener(new TestDetailAdapter.ClickListener() {
            @Override
            public void click(int position, int why, View view) {
                // The position indexes the adapter's current data list directly.
                TestDetail testDetail = adapter.getData().get(position);
                // Only records whose status is above 30 open the student's exam page; clicks on
                // all others are ignored.
                if (testDetail.status > 30 && testDetail.status != 30) {
                    String url = SingleUrlGetter.studentDoExam(testDetail._id, testDetail.status);
                    PublishOrDetail.goToExam(TExamDetailActivity.this, url);
                }
            }
        });
        rlBack = findViewById(cn.hxonline.yxt.R.id.rlBack);
        imageCourse = findViewById(R.id.imageCourse);
        tvCoureName = findViewById(R.id.tvCoureName);
        tvTestCount = findViewById(R.id.tvTestCount);
        tvTestScore = findViewById(R.id.tvTestScore);
        rlEnter = findViewById(R.id.rlEnter);
        pullToRefreshListView = findViewById(R.id.pullView);
        rlFilter = findViewById(R.id.rlFilter);
        tvStudentCount = findViewById(R.id.tvStudentCount);
        stateLayout = findViewById(R.id.sl_error);

        rlBack.setOnClickListener(this);
        rlEnter.setOnClickListener(this);
        rlFilter.setOnClickListener(this);

        // The adapter is set on the inner ListView, not on the pull-to-refresh wrapper.
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull always restarts from page 0 with the current status.
                loadData(0);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Pages hold 20 rows and are numbered from 0, so the next page index is size / 20.
                // The check passes only when size is a multiple of 20. With 40 rows it asks for
                // page 2. With 35 rows, page is 1 and 20 < 35, so nothing loads. An empty list
                // also loads nothing.
                int s = adapter.getData().size();
                if (s == 0) return;
                int page = s / 20;
                if (page * 20 >= s) {
                    loadData(page);
                }

            }
        });
    }

    private void set() {
        // Uses only the first examInfo entry; get(0) throws if the list is empty.
        ExamList.ExamInfo examInfo = examListBean.examInfo.get(0);
        imageCourse.setImageResource(examInfo.getCoverId());
        tvCoureName.setText(examInfo.name);
        tvTestCount.setText(String.format(getString(R.string.test_total_count), examInfo.questions.size()));
        // The score string from NumberUtil.getScore is parsed back to a double. A value of zero or
        // less hides the score view instead of showing it.
        String score = NumberUtil.getScore(examListBean.examInfo.get(0).totalScore);
        if(Double.parseDouble(score)>0){
            tvTestScore.setText(String.format(getString(R.string.test_total_score), score));
        }else {
            tvTestScore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 273 replaces status, and data is read only in that
        // case, so a cancelled filter keeps the old value.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            status = data.getIntExtra("init_staus", 0);
        }
    }
}
