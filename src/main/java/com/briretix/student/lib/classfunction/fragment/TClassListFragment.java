package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GetGroupByActiveReq;
import com.briretix.student.lib.api.request.UnReadNumReq;
import com.briretix.student.lib.api.response.UnReadQaNumResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.CoverViewInter;
import com.briretix.student.lib.classfunction.activity.AClassPhoneDetailActivity;
import com.briretix.student.lib.classfunction.activity.GroupListActivity;
import com.briretix.student.lib.classfunction.adapter.ClassFilterAdapter;
import com.briretix.student.lib.classfunction.adapter.PadClassAdapter;
import com.briretix.student.lib.classfunction.adapter.TeacherClassAdapter;
import com.briretix.student.lib.classfunction.logic.ClassGroupViewModel;
import com.briretix.student.lib.classfunction.util.GetFilterConditions;
import com.briretix.student.lib.classfunction.view.ClassFilterLayout;
import com.briretix.student.lib.classfunction.view.TJoinCodeDialog;
import com.briretix.student.lib.classfunction.view.TeacherClassOperationDialog;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.MyToast;
import com.briretix.student.lib.view.confirmDialog;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TClassListFragment extends BaseFragment implements View.OnClickListener {
    private ClassGroupViewModel mClassGroupModel;

    Context mContext;
    StateLayout mSlLayout;
    int mEmptyRes = R.string.empty_no_class;
    BroadcastReceiver receiver;

    public static final int TEACH_ASSIGN = 302;

    TeacherClassAdapter adapter;
    PadClassAdapter padClassAdapter;

    private RecyclerView recyclerView;

    private List<TeacherGroupEntity> groupList = new ArrayList<>();
    TextView groupCount;
    TeacherGroupEntity currGroup;
    private boolean isPad = false;
    private int pageNum = 0;
    private int totalCount = 0;
    private boolean isLoadingMore = false;
    private SwipeRefreshLayout refreshLayout;
    private boolean isFirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    private OnMasterListener mOnMasterListener;

    public void setOnMasterListener(OnMasterListener mOnMasterListener) {
        this.mOnMasterListener = mOnMasterListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassGroupModel = new ClassGroupViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(appLike.isPad() ? R.layout.teacher_class_layout_pad : R.layout.teacher_class_layout, container, false);
        mContext = getActivity();
        isPad = AppLike.getAppLike().isPad();
        initView(v);
        initAdapter(v);
        initBroadcast();
        return v;
    }

    private void initView(View v) {
        if (appLike.isDisableTeacherCreateClass() || (appLike.getUser().getUserType() == TEACH_ASSIGN)) {//老师布置权限始终不开放创建班级
            if (v.findViewById(R.id.group_add) != null) {
                v.findViewById(R.id.group_add).setVisibility(View.GONE);
            }
            if (v.findViewById(R.id.headerRightAction) != null) {
                v.findViewById(R.id.headerRightAction).setVisibility(View.GONE);
            }
            mEmptyRes = R.string.empty_no_class2;
        }
        View add = v.findViewById(R.id.group_add);
        if (add == null) {
            add = v.findViewById(R.id.headerRightAction);
            ((TextView) add).setText(getString(R.string.group_create));
            add.setVisibility(View.VISIBLE);
        }
        add.setOnClickListener(this);
        groupCount = v.findViewById(R.id.group_count);
        if (groupCount == null) {
            groupCount = v.findViewById((R.id.headerTitle));
        }
        mSlLayout = v.findViewById(R.id.sl_error);
        ll = v.findViewById(R.id.ll);

        //筛选条件
        rlSelectedYear = v.findViewById(R.id.rlSelectedYear);
        tvSelectedYear = v.findViewById(R.id.tvSelectedYear);
        ivSelectedYear = v.findViewById(R.id.ivSelectedYear);
        rlSelectedYear.setOnClickListener(this);
        rlSelectedState = v.findViewById(R.id.rlSelectedState);
        tvSelectedState = v.findViewById(R.id.tvSelectedState);
        ivSelectedState = v.findViewById(R.id.ivSelectedState);
        rlSelectedState.setOnClickListener(this);

        if (!isPad) {
            classFilterLayout = v.findViewById(R.id.filterLayout);
            viewHide = v.findViewById(R.id.viewHide);
            classFilterLayout.setClassListener(choice -> {
                if (inter != null) {
                    inter.showCover(false);
                }
                resultProcess(choice);
            });
        }
        refreshLayout = v.findViewById(cn.hxonline.yxt.R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            forbiddenScroll();
            pageNum = 0;
            newLoadData();
        });
    }

    private void forbiddenScroll() {
        recyclerView.setOnTouchListener((v, event) -> {
            if (refreshLayout.isRefreshing()) {
                return true;
            }
            return false;
        });
    }

    private void initAdapter(View v) {
        recyclerView = v.findViewById(R.id.class_recycler);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        adapter = new TeacherClassAdapter(mContext);
        padClassAdapter = new PadClassAdapter(mContext);
        recyclerView.setLayoutManager(manager);
        if (appLike.isPad()) {
            recyclerView.setAdapter(padClassAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (groupList.size() >= totalCount) {
                    return;
                }
                int lastPosition = manager.findLastVisibleItemPosition();
                //滚动到最后一个要加载
                int count = 0;
                if (appLike.isPad()) {
                    count = padClassAdapter.getItemCount();

                } else {
                    count = adapter.getItemCount();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPosition++;
                    if (lastPosition == count && !isLoadingMore) {
                        isLoadingMore = true;
                        newLoadData();
                    }
                }
            }
        });

        adapter.setListener(new TeacherClassAdapter.ClickListener() {
            @Override
            public void click(int position, int id, View view) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                if (id == R.id.itemview) {
                    itemClick(adapter.getData().get(position));
                } else if (id == R.id.more_image) {
                    currGroup = adapter.getData().get(position);
                    boolean editPermission = mClassGroupModel.canOperaClass(currGroup);
                    TeacherClassOperationDialog teacherClassOperationDialog = new TeacherClassOperationDialog(mContext, currGroup, editPermission);
                    if (editPermission) {
                        if (currGroup.getEndTime() < System.currentTimeMillis()) {
                            teacherClassOperationDialog.setLocationAndHeight(154);
                        } else {
                            teacherClassOperationDialog.setLocationAndHeight(154);
                        }
                    } else {
                        teacherClassOperationDialog.setLocationAndHeight(154);
                    }
                }
            }
        });
        padClassAdapter.setListener(new PadClassAdapter.ClickListener() {
            @Override
            public void click(int position, int id, View view) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                if (position == padClassAdapter.getSelectedPositon()) {
                    return;
                }
                padClassAdapter.setSelectedPositon(position);
                if (mOnMasterListener != null) {
                    mOnMasterListener.changeItemDetail(padClassAdapter.getData().get(position));
                }
                mSelectGroup = padClassAdapter.getData().get(position);
            }
        });
    }


    private void initBroadcast() {
        //监听删除班级，新建班级，更新班级的广播
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("group del");
        filter.addAction("group update");
        filter.addAction("group add");
        filter.addAction("group del fail");
        filter.addAction("class_label_show_tip");
        filter.addAction("remove student");
        filter.addAction(AClassDetailContainerFragment.Companion.getNEW_STUDENT_ADD());
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    private int findIndexSelectGroup(List<TeacherGroupEntity> list, TeacherGroupEntity teacherGroupEntity) {
        if (list == null || teacherGroupEntity == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            TeacherGroupEntity entity = list.get(i);
            if (entity.getId() == teacherGroupEntity.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void getAllClassIDList() {
        if (groupList.size() == 0) return;
        List<Integer> idList = new ArrayList<>();
        for (TeacherGroupEntity entity : groupList) {
            idList.add(entity.getId());
        }
        getUnreadNum(idList);
    }

    private void getUnreadNum(List<Integer> idList) {
        RetrofitHelper.getService().getUnreadNum(new UnReadNumReq(idList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(TClassListFragment.this)))
                .subscribe(unReadQaNumResps -> {
                    for (UnReadQaNumResp unReadQaNumResp : unReadQaNumResps) {
                        for (TeacherGroupEntity groupEntity : groupList) {
                            if (groupEntity.getId() == unReadQaNumResp.getGroupId()) {
                                groupEntity.setQaNum(unReadQaNumResp.getQaNum());
                                groupEntity.setQuestionNum(unReadQaNumResp.getQuestionNum());
                                groupEntity.setTextNum(unReadQaNumResp.getTextNum());
                            }
                        }
                    }
                    if (appLike.isPad()) {
                        padClassAdapter.setData(groupList);
                    } else {
                        adapter.setData(groupList);
                    }
                }, throwable -> {
                    if (!appLike.isPad()) {
                        adapter.setData(groupList);
                    }
                });
    }

    private void createGroupAction() {
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TCreateGroupNameFragment.class)
                .start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_more_image:
                popupWindow.dismiss();
                break;
            case R.id.bottom_more_image:
                popupWindow.dismiss();
                break;
            case R.id.group_add:
            case R.id.headerRightAction:
                createGroupAction();
                break;
            case R.id.modify_ask_times:
                modifyGroupAskTimes(currGroup);
                popupWindow.dismiss();
                break;
            case R.id.modify_class_date:
                modifyGroupDate(currGroup);
                popupWindow.dismiss();
                break;
            case R.id.modify_class_name:
                modifyGroupName(currGroup);
                popupWindow.dismiss();
                break;
            case R.id.delete_class:
                deleteGroup(currGroup);
                popupWindow.dismiss();
                break;
            case R.id.rlSelectedYear://筛选年份
                if (isPad) {
                    if (popupWindow != null && popupWindow.isShowing() && currentFilter == LABEL_YEAR) {
                        afterFilter();
                    } else {
                        currentFilter = LABEL_YEAR;
                        padProcessYear();

                    }
                } else {
                    tvSelectedState.setSelected(false);
                    tvSelectedState.setTextColor(Color.parseColor("#333333"));
                    ivSelectedState.setSelected(false);
                    if (classFilterLayout.getVisibility() == View.VISIBLE && currentFilter == LABEL_YEAR) {
                        //关闭筛选
                        afterFilter();
                        if (inter != null) {
                            inter.showCover(false);
                        }
                    } else {
                        currentFilter = LABEL_YEAR;
                        phoneProcessYear();
                        if (inter != null) {
                            inter.showCover(true);
                        }
                    }
                }
                break;
            case R.id.rlSelectedState://筛选状态
                if (isPad) {
                    if (popupWindow != null && popupWindow.isShowing() && currentFilter == LABEL_STATE) {
                        afterFilter();
                    } else {
                        currentFilter = LABEL_STATE;
                        padProcessState();
                    }
                } else {
                    tvSelectedYear.setSelected(false);
                    tvSelectedYear.setTextColor(Color.parseColor("#333333"));
                    ivSelectedYear.setSelected(false);
                    if (classFilterLayout.getVisibility() == View.VISIBLE && currentFilter == LABEL_STATE) {
                        //关闭筛选
                        afterFilter();
                        if (inter != null) {
                            inter.showCover(false);
                        }
                    } else {
                        currentFilter = LABEL_STATE;
                        phoneProcessState();
                        if (inter != null) {
                            inter.showCover(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private TeacherGroupEntity mSelectGroup;

    private void itemClick(TeacherGroupEntity entity) {
        if (mOnMasterListener != null && appLike.isPad()) {
            if (mSelectGroup == null || mSelectGroup.getId() != entity.getId()) {
                mSelectGroup = entity;
                mOnMasterListener.changeItemDetail(entity);
            }
        } else {
            if (hasNoContent()) {
                goToDetail(entity);
                return;
            }
            Intent intent = new Intent(getActivity(), AClassPhoneDetailActivity.class);
            intent.putExtra("class_message", entity);
            startActivity(intent);
        }
    }

    private void goToDetail(TeacherGroupEntity group) {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(mContext, GroupListActivity.class);
        intent.putExtra("fragment_content", "student_list");
        intent.putExtra("title", group.getGroupName());
        intent.putExtra("group_id", group.getId());
        intent.putExtra("enablejoin", group.getEnableJoinNew());
        intent.putExtra("group_name", group.getGroupName());
        intent.putExtra("group_createrId", group.getCreaterId());
        intent.putExtra("no_title_bar", true);
        intent.putExtra("class_message", group);
        mContext.startActivity(intent);
    }


    private void modifyGroupName(TeacherGroupEntity group) {
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupInfoFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_name", group.getGroupName())
                .putExtra("group_remarks", group.getGroupRemarks())
                .start();
    }

    private void modifyGroupDate(TeacherGroupEntity group) {
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupActiveFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_active_begin", group.getBeginTime())
                .putExtra("group_active_end", group.getEndTime())
                .start();

    }

    private void modifyGroupAskTimes(TeacherGroupEntity group) {
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupQAFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_question_per", group.getQuestionPerDay())
                .putExtra("group_question_total", group.getQuestionTotal())
                .start();
    }


    private void deleteGroup(final TeacherGroupEntity group) {
        final confirmDialog dialog = new confirmDialog(getActivity(), R.string.tip, R.string.dialog_del_confirm, R.string.ok, R.string.cancel);
        dialog.setOnClickListener(new confirmDialog.OnClickListener() {
            @Override
            public void onOk(confirmDialog dlg) {
                dlg.dismiss();
                DataService.getService().delGroup(appLike.getToken(), group.getId());
            }

            @Override
            public void onCancel(confirmDialog dlg) {
                dlg.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getAllClassIDList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            newLoadData();
            isFirst = false;
        } else {
            getAllClassIDList();
        }
    }

    //销毁视图时注销receiver
    @Override
    public void onDestroyView() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if ("group del".equals(action)) {  //删除班级
                mSelectGroup = null;
                HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
                if (resp.getCode() == 0) {
                    pageNum = 0;
                    newLoadData();
                } else {
                    MyToast.makeText(getActivity(), R.string.group_del_fail, Toast.LENGTH_LONG).show();
                }
            } else if ("group add".equals(action)) {  //新建班级
                String result = intent.getStringExtra("data");
                try {
                    JSONObject reply = new JSONObject(result);
                    int code = reply.optInt("code", -1);
                    if (code == 0) {
                        mSelectGroup = null;
                        JSONObject group = reply.getJSONObject("obj");
                        String groupCode = group.optString("groupCode", "");
                        String className = intent.getStringExtra("className");
                        tvSelectedYear.setText(R.string.general_all);
                        tvSelectedState.setText(R.string.not_overdue);
                        pageNum = 0;
                        newLoadData();
                        new Handler().postDelayed(() -> {
                            if (getActivity() != null) {
                                new TJoinCodeDialog(getActivity(), groupCode, className).show();
                            }
                        }, 500);
                    } else if (code == 1004) {
                        MyToast.makeText(getActivity(), R.string.group_name_equal, Toast.LENGTH_LONG).show();
                    } else {
                        MyToast.makeText(getActivity(), R.string.group_add_fail, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    logger.debug("数据处理出错 " + e.toString());
                }

            } else if ("group update".equals(action)) {
                pageNum = 0;
                newLoadData();
            } else if ("group del fail".equals(action)) {
                MyToast.makeText(getActivity(), R.string.group_del_fail, Toast.LENGTH_LONG).show();
            } else if ("class_label_show_tip".equals(action)) {
                getAllClassIDList();
            } else if ("remove student".equals(action) || TextUtils.equals(AClassDetailContainerFragment.Companion.getNEW_STUDENT_ADD(), action)) {
                pageNum = 0;
                newLoadData();
            }
        }
    }

    private PopupWindow popupWindow;

    private ImageView ivSelectedYear, ivSelectedState;
    private TextView tvSelectedYear, tvSelectedState;
    private RelativeLayout rlSelectedYear, rlSelectedState;
    private ClassFilterLayout classFilterLayout;
    private View viewHide;
    private RelativeLayout ll;

    private void padProcessYear() {
        rlSelectedYear.setSelected(true);
        ivSelectedYear.setSelected(true);
        List<String> filterYear = GetFilterConditions.getFilterYear(mContext);
        popWindowSet(rlSelectedYear, filterYear, tvSelectedYear.getText().toString());
    }

    private void phoneProcessYear() {
        tvSelectedYear.setSelected(true);
        tvSelectedYear.setTextColor(ThemeManager.ct.primaryColor);
        ivSelectedYear.setSelected(true);
        List<String> filterYear = GetFilterConditions.getFilterYear(mContext);
        dialogSet(filterYear, tvSelectedYear.getText().toString());
    }

    private void padProcessState() {
        rlSelectedState.setSelected(true);
        ivSelectedState.setSelected(true);
        List<String> filterState = GetFilterConditions.getFilterState(mContext);
        popWindowSet(rlSelectedState, filterState, tvSelectedState.getText().toString());
    }

    private void phoneProcessState() {
        tvSelectedState.setSelected(true);
        tvSelectedState.setTextColor(ThemeManager.ct.primaryColor);
        ivSelectedState.setSelected(true);
        List<String> filterState = GetFilterConditions.getFilterState(mContext);
        dialogSet(filterState, tvSelectedState.getText().toString());
    }

    private void dialogSet(List<String> list, final String defaultFilter) {
        if (classFilterLayout.getVisibility() != View.VISIBLE) {
            classFilterLayout.setVisibility(View.VISIBLE);
            viewHide.setVisibility(View.VISIBLE);
        }
        classFilterLayout.setListData(list, defaultFilter);
    }

    private void afterFilter() {
        ivSelectedYear.setSelected(false);
        ivSelectedState.setSelected(false);

        if (isPad) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            rlSelectedYear.setSelected(false);
            rlSelectedState.setSelected(false);
        } else {
            tvSelectedYear.setTextColor(Color.parseColor("#333333"));
            tvSelectedState.setTextColor(Color.parseColor("#333333"));
            classFilterLayout.setVisibility(View.GONE);
            viewHide.setVisibility(View.GONE);
        }
    }


    private void popWindowSet(View view, List<String> list, final String defaultFilter) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.layout_pad_class_fliter, null);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(content);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        content.measure(0, 0);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0] - Res.dp2px(mContext, 5),
                location[1] + Res.dp2px(mContext, 30));
        popupWindow.setOnDismissListener(() -> {
            afterFilter();
        });
        final RecyclerView filterList = content.findViewById(R.id.rv);
        final LinearLayout llParent = content.findViewById(R.id.llParent);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        final ClassFilterAdapter adapter = new ClassFilterAdapter(mContext);
        adapter.setData(list);
        if (list.contains(defaultFilter)) {
            adapter.setSelectedPositon(list.indexOf(defaultFilter));
        }
        filterList.setAdapter(adapter);
        filterList.setLayoutManager(manager);
        adapter.setListener(new ClassFilterAdapter.ClickListener() {
            @Override
            public void click(int position, int id, String data) {
                resultProcess(data);
            }
        });
        if (list.size() < 5) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llParent.getLayoutParams();
            params.height = Res.dp2px(mContext, 94);
            llParent.setLayoutParams(params);
            filterList.setScrollBarSize(0);
        }
    }

    private int currentFilter = 0;
    private final static int LABEL_YEAR = 16;
    private final static int LABEL_STATE = 17;

    private void resultProcess(String data) {
        afterFilter();
        if (currentFilter == LABEL_YEAR) {
            if (!TextUtils.equals(tvSelectedYear.getText().toString(), data)) {
                tvSelectedYear.setText(data);
                pageNum = 0;
                newLoadData();
            }
        } else {
            if (!TextUtils.equals(tvSelectedState.getText().toString(), data)) {
                tvSelectedState.setText(data);
                pageNum = 0;
                newLoadData();
            }
        }
    }

    private final static int STATE_ALL = -1;
    private final static int STATE_OVERDUE = 0;
    private final static int STATE_NOT_OVERDUE = 1;

    private void newLoadData() {
        String active = tvSelectedState.getText().toString();
        int activeType = STATE_ALL;
        if (TextUtils.equals(active, mContext.getString(R.string.overdue))) {
            activeType = STATE_OVERDUE;
        } else if (TextUtils.equals(active, mContext.getString(R.string.not_overdue))) {
            activeType = STATE_NOT_OVERDUE;
        }
        GetGroupByActiveReq req = new GetGroupByActiveReq();
        req.active = activeType;
        req.pageNum = pageNum;
        String year = tvSelectedYear.getText().toString();
        if (!TextUtils.isEmpty(year) && !TextUtils.equals(year, mContext.getString(R.string.general_all))) {
            req.year = Integer.parseInt(year);
        }
        RetrofitHelper.getService().getGroupsByActive(req).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(TClassListFragment.this))).subscribe(getGroupByActiveResp -> {
            logger.debug("获取班级响应code：" + getGroupByActiveResp.getCode());
            isLoadingMore = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (getGroupByActiveResp.getCode() == 0) {
                totalCount = getGroupByActiveResp.total;
            }
            if (pageNum == 0) {
                mSelectGroup = null;
                groupList.clear();
            }
            groupList.addAll(getGroupByActiveResp.list);
            if (groupList.size() < totalCount) {
                pageNum++;
            }
            if (appLike.isPad()) {
                int selectIndex = 0;
                if (mSelectGroup != null) {
                    selectIndex = findIndexSelectGroup(groupList, mSelectGroup);
                }
                if (selectIndex == -1) {
                    padClassAdapter.setSelectIndex(0);
                } else {
                    padClassAdapter.setSelectIndex(selectIndex);
                }
                padClassAdapter.setData(groupList);
                if (mOnMasterListener != null && (mSelectGroup == null || selectIndex == -1) && groupList.size() > 0) {
                    TeacherGroupEntity teacherGroupEntity = groupList.get(0);
                    mOnMasterListener.changeItemDetail(teacherGroupEntity);
                    mSelectGroup = teacherGroupEntity;
                } else {
                    if (groupList.size() > 0) {
                        mSelectGroup = groupList.get(selectIndex);
                    }
                }
            } else {
                if (groupList.size() == 0) {
                    adapter.setData(groupList);
                }
            }
            groupCount.setText(mContext.getString(R.string.group_count, totalCount));
            if (mOnMasterListener != null && isFilter()) {
                mOnMasterListener.filterEmpty(totalCount != 0);
            }

            if (groupList.size() == 0) {
                if (isFilter()) {
                    if (appLike.isPad()) {
                        mSlLayout.showEmptyText(R.string.filter_no_result_pad);
                    } else {
                        mSlLayout.showEmpty(R.string.filter_no_result_phone);
                        mSlLayout.getmEmptyView().setBackgroundColor(Color.parseColor("#f2f2f2"));
                    }
                } else {
                    if (appLike.isPad()) {
                        mSlLayout.showEmptyText(R.string.filter_normal);
                        if (mOnMasterListener != null) {
                            mOnMasterListener.showEmpty();
                        }
                    } else {
                        mSlLayout.showEmpty(mEmptyRes);

                    }
                }
            } else {
                mSlLayout.showContent();
                if (mOnMasterListener != null) {
                    mOnMasterListener.filterEmpty(totalCount != 0);
                }
            }
            getAllClassIDList();
        }, throwable -> {
            isLoadingMore = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                logger.debug("获取班级响应code：" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getName() {
        return "班级";
    }

    private CoverViewInter inter;

    public void setInter(CoverViewInter inter) {

        this.inter = inter;
    }

    private boolean isFilter() {
        return !(TextUtils.equals(tvSelectedYear.getText().toString(), mContext.getString(R.string.general_all))
                && TextUtils.equals(tvSelectedState.getText().toString(), mContext.getString(R.string.not_overdue)));
    }
}
