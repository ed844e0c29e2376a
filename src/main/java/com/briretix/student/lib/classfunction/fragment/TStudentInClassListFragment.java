/*
 * Shows the students of one class group in a grid for a teacher, with pull-to-refresh, per-student
 * actions and, on tablets, an invite button. onCreateView reads the group entity from the
 * arguments under "class_message" and takes its id and creator id from it. loadData fetches the
 * student list through Retrofit on every resume or refresh and passes the list to
 * updateStudentsList. Remove, reset-password and invite-code requests sent through DataService
 * report back as broadcasts, which the receiver registered in onCreate handles.
 * ClassGroupViewModel re-fetches the group, and its LiveData replaces entity and restyles the
 * invite button.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupListReq;
import com.briretix.student.lib.api.request.InviteCodeReq;
import com.briretix.student.lib.api.response.GroupInviteCodeResp;
import com.briretix.student.lib.api.response.GroupListResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.classfunction.activity.TResetStudentPwdActivity;
import com.briretix.student.lib.classfunction.activity.TStudentDetailActivity;
import com.briretix.student.lib.classfunction.adapter.TstudentAdapter;
import com.briretix.student.lib.classfunction.dialog.StudentInfoDialog;
import com.briretix.student.lib.classfunction.logic.ClassGroupViewModel;
import com.briretix.student.lib.classfunction.util.ClassUtil;
import com.briretix.student.lib.classfunction.view.ClassNotStartDialog;
import com.briretix.student.lib.classfunction.view.InviteStudentDialog;
import com.briretix.student.lib.classfunction.view.RemoveStudentDialog;
import com.briretix.student.lib.classfunction.view.TJoinCodeDialog;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.minibook.FunctionUtil;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.service.HttpResp;
import com.briretix.student.lib.util.FontUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.HeaderGridView;
import com.briretix.student.lib.view.MyToast;
import com.briretix.student.lib.view.dialog.EasyDialog;
import com.briretix.student.lib.view.state.StateLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 班级所有学生 列表
 */
public class TStudentInClassListFragment extends BaseFragment implements View.OnClickListener {
    Context context;
    View view;
    Logger logger = Logger.getLogger(TstudentListFragment.class);
    HeaderGridView gridView;
    TstudentAdapter adatper;
    /**
     * Copied from entity in onCreateView. loadData, removeStudent and getGroupCode all send it, so
     * they rely on onCreateView having run first.
     */
    int groupId;
    List<String> op;
    /**
     * Compared with the current user's id to decide both the empty-state text and whether the
     * popup offers "remove".
     */
    int createrId;
    /**
     * Default empty-state text. onCreateView switches it to empty_class_student when the current
     * user created the class and teacher class creation is not disabled.
     */
    int mEmptyRes = R.string.empty_class_student2;
    EasyDialog mDialog = null;
    private StateLayout mSlLayout;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout rlInvite;
    private TextView tvInvite;
    private ImageView image;
    /**
     * Starts as the argument entity and is replaced by each ClassGroupViewModel emission. The
     * broadcast handlers, updateStudentsList and the invite logic all read it.
     */
    private TeacherGroupEntity entity;
    ClassGroupViewModel mClassModel;

    BroadcastReceiver recv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mClassModel = new ClassGroupViewModel();
        // Dispatches on the action string. Each action listed in the filter below either shows a
        // toast or dialog, or reloads data.
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (("reset pwd student").equals(action)) {
                    HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
                    // A code of 0 is treated as success. Any other code gets the same failure
                    // toast as the separate "fail" action.
                    if (resp.getCode() == 0) {
                        MyToast.makeText(getActivity(), R.string.group_resetpwd_succ, Toast.LENGTH_LONG).show();
                    } else {
                        MyToast.makeText(getActivity(), R.string.group_resetpwd_fail, Toast.LENGTH_LONG).show();
                    }

                } else if (("reset pwd student fail").equals(action)) {
                    MyToast.makeText(getActivity(), R.string.group_resetpwd_fail, Toast.LENGTH_LONG).show();
                } else if (("remove student").equals(action)) {
                    // After a successful removal, shows the result dialog and then reloads, so the
                    // removed student drops out of the grid.
                    removeResult(true);
                    loadData();
                } else if (("remove student fail").equals(action)) {
                    removeResult(false);
                } else if (("group code").equals(action)) {
                    HttpResp resp = (HttpResp) intent.getSerializableExtra("data");
                    if (resp.getCode() == 0) {
                        new TJoinCodeDialog(context, resp.getGroupCode(), entity.getGroupName()).show();
                    } else {
                        MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
                    }

                } else if (("group code fail").equals(action)) {
                    MyToast.makeText(getActivity(), R.string.dialog_content_network_err, Toast.LENGTH_LONG).show();
                } else if (("group get student fail").equals(action)) {
                    MyToast.makeText(getActivity(), "获取学生人数失败", Toast.LENGTH_SHORT).show();
                } else if ("group update new".equals(action)) {
                    // Re-fetches the group. The LiveData observer set up in onCreateView then
                    // replaces entity and refreshes the invite state.
                    mClassModel.getGroupInfo(entity.getId());
                } else if ("set student bz".equals(action)) {//设置备注后更新列表
                    loadData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("group code");
        filter.addAction("remove student");
        filter.addAction("reset pwd student");
        filter.addAction("reset pwd student fail");
        filter.addAction("remove student fail");
        filter.addAction("group get student");
        filter.addAction("group get student fail");
        filter.addAction("group code fail");
        filter.addAction("group update new");
        filter.addAction("set student bz");
        // The permission argument means only senders holding "com.briretix.P_hx" can deliver these
        // actions. The receiver is unregistered in onDestroy.
        getActivity().registerReceiver(recv, filter, "com.briretix.P_hx", null);
    }

    /**
     * A null list leaves the grid as it was. The refresh spinner has already been stopped by the
     * caller.
     */
    private void updateStudentsList(List<Student> students) {
        if (students == null) {
            return;
        }

        try {
            Log.e("数据对比", entity.getEndTime() + "  " + entity.getActiveEndMs());
            // Falls back to the active-period end when the end time is 0. For example, endTime 0
            // with an activeEndMs earlier than now marks the adapter expired before the data is
            // set.
            long endTime = entity.getEndTime();
            if (endTime == 0) {
                endTime = entity.getActiveEndMs();
            }

            if (entity != null && endTime < System.currentTimeMillis()) {
                adatper.setExpired(true);
            }

            adatper.setData(students);
            // 如果班级学生为空
            if (adatper.getCount() == 0) {
                mSlLayout.showEmpty(mEmptyRes);
                if (!appLike.isPad()) {
                    mSlLayout.getmEmptyView().setBackgroundColor(Color.parseColor("#F9FAFB"));
                }
            } else {
                mSlLayout.showContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters through the same activity that registered the receiver in onCreate.
        if (recv != null)
            getActivity().unregisterReceiver(recv);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made on the reset-password or student-detail
        // screens when the user returns.
        loadData();
    }

    /**
     * AutoDispose ties the subscription to this fragment's lifecycle. A request started in
     * onResume is disposed at the matching pause, so callbacks do not touch views after that.
     */
    private void loadData() {
        RetrofitHelper.getService().acquireGroupList(new GroupListReq(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<GroupListResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupListResp respInfo) {
                        // Every outcome stops the refresh spinner. A null response is ignored
                        // instead of clearing the list.
                        refreshLayout.setRefreshing(false);
                        if (respInfo == null) {
                            return;
                        }
                        updateStudentsList(respInfo.getStudents());
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        MyToast.makeText(getActivity(), "获取学生人数失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Tablets and phones use different layouts. The invite views are looked up only on
        // tablets, so on phones rlInvite, tvInvite and image stay null, and later code checks for
        // that.
        view = inflater.inflate(appLike.isPad() ? R.layout.fragment_studentlist_class_pad : R.layout.fragment_studentlist_class, container, false);
        gridView = view.findViewById(R.id.gv_student);
        mSlLayout = view.findViewById(R.id.sl_error);

        if (appLike.isPad()) {
            rlInvite = view.findViewById(R.id.rlInvite);
            tvInvite = view.findViewById(R.id.tv_invite);
            image = view.findViewById(R.id.image);
            rlInvite.setOnClickListener(this);
        }
        adatper = new TstudentAdapter(context);
        // One listener serves three item views, chosen by the clicked view's id: "more" opens the
        // popup, delete asks for confirmation, and reset opens the reset-password screen.
        adatper.setOnMoreClickListener((view, position) -> {
            if (view.getId() == R.id.rlMore) {
                showPopupWindow(view, adatper.getItem(position));
            } else if (view.getId() == R.id.tvDelete) {
                removeStudent(adatper.getId(position), adatper.getItem(position));
            } else if (view.getId() == R.id.tvReset) {
                TResetStudentPwdActivity.show(getActivity(), adatper.getItem(position));
            }
        });


        // The arguments must carry a TeacherGroupEntity under "class_message". groupId and
        // createrId are taken from it here.
        entity = (TeacherGroupEntity) getArguments().getSerializable("class_message");
        groupId = entity.getId();
        createrId = entity.getCreaterId();
        adatper.setCreaterId(createrId);

        // The invite button is made visible only when ClassUtil.canInvite allows it and the button
        // exists. This must happen before setParams, which adds a top margin only when the button
        // is hidden.
        if (ClassUtil.canInvite(entity)) {
            if (rlInvite != null) {
                rlInvite.setVisibility(View.VISIBLE);
            }
        }
        showInviteState();

        gridView.setAdapter(adatper);
        setParams();
        op = new ArrayList<String>();

        // Only the class creator, when teacher class creation is not disabled, gets the
        // alternative empty-state text.
        if (createrId == appLike.getBriretixUserId() && !appLike.isDisableTeacherCreateClass()) {
            mEmptyRes = R.string.empty_class_student;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // On tablets, a StudentInfoDialog is shown and unregistered on dismiss. On phones,
                // TstudentInfoFragment opens in a container screen without a title bar.
                if (appLike.isPad()) {
                    StudentInfoDialog dialog = new StudentInfoDialog(context, getActivity(), adatper.getItem(position));
                    dialog.show();
                    dialog.setOnDismissListener(di -> {
                        if (dialog != null) {
                            dialog.unRegister();
                        }
                    });
                } else {
                    fragmentContainer.build(context)
                            .putExtra("fragment_content_class", TstudentInfoFragment.class)
                            .putExtra("student", adatper.getItem(position))
                            .putExtra("no_title_bar", true)
                            .start();
                }
            }
        });

        // For non-teacher users, the grid and the state layout are hidden together.
        if (!appLike.isTeacher()) {
            gridView.setVisibility(View.GONE);
            mSlLayout.setVisibility(View.GONE);
        }


        //获取数据
        mClassModel.getGroupInfo(entity.getId());
        // The observer is bound to the view lifecycle. Each emission replaces entity and restyles
        // the invite button.
        mClassModel.getGroupInfo().observe(getViewLifecycleOwner(), data -> {
            entity = data;
            showInviteState();
        });

        // Assigned here, before onResume first calls loadData, whose callbacks use it.
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(() -> {
            loadData();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // When the class has ended, an overdue dialog is shown instead of requesting an invite
        // code.
        if (v.getId() == R.id.rlInvite) {
            if (ClassUtil.isEnd(entity)) {
                new ClassNotStartDialog(context, "", getString(R.string.dialog_class_overdue_invite))
                        .show();
            } else {
                getGroupCode();
            }

        }
    }


    /**
     * Adds a 20dp top margin to the grid whenever the invite button is absent (phones) or hidden.
     */
    private void setParams() {
        if (rlInvite == null || rlInvite.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            params.topMargin = Res.dp2px(context, 20);
            gridView.setLayoutParams(params);
        }

    }


    @Override
    public String getName() {
        return "班级学生";
    }

    /**
     * The request is sent only after the user confirms in RemoveStudentDialog. The outcome arrives
     * as a "remove student" or "remove student fail" broadcast.
     */
    private void removeStudent(int id, Student student) {
        new RemoveStudentDialog(context, student, () -> {
            DataService.getService().removeStudnet(appLike.getToken(), groupId, id);
        }).show();
    }

    // 删除学生结果提示
    private void removeResult(boolean isSuccess) {
        // Skipped when the fragment has no context.
        if (context == null) {
            return;
        }

        FunctionUtil.showMiniBookDialog(context, isSuccess, isSuccess ? R.string.remove_succeed : R.string.remove_failed, () -> {
        });
    }

    // 邀请班级状态
    private void showInviteState() {
        // Does nothing without an entity or a visible invite button. An ended class dims the
        // button to 0.6 alpha, and getIsCanJoin() == 1 means joining is currently open.
        if (entity == null) {
            return;
        }
        if (rlInvite == null || rlInvite.getVisibility() != View.VISIBLE) {
            return;
        }
        //过期alpha
        if (ClassUtil.isEnd(entity)) {
            rlInvite.setAlpha(0.6f);
        }
        boolean isCanJoin = entity.getIsCanJoin() == 1;
        showState(isCanJoin);
    }

    private void showState(boolean isCanJoin) {
        // Open joining shows the "inviting" text with a success icon. Otherwise the button shows
        // the invite text with an add icon.
        if (tvInvite == null || image == null) {
            return;
        }
        tvInvite.setText(getString(isCanJoin ? R.string.inviting : R.string.group_invite));
        image.setImageResource(isCanJoin ? R.drawable.test_result_succeed : R.drawable.ic_add);
    }

    /**
     * An empty code shows nothing. The dialog is anchored to rlInvite, and its toggle sends
     * setEnableJoinNew with 1 to enable joining or 0 to disable it.
     */
    private void getGroupCode() {
        RetrofitHelper.getService().acquireInviteCode(new InviteCodeReq(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<GroupInviteCodeResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupInviteCodeResp info) {
                        if (!TextUtils.isEmpty(info.getGroupCode())) {
                            InviteStudentDialog dialog = new InviteStudentDialog(context, info.getGroupCode(), entity.getGroupName(),
                                    entity.getIsCanJoin() == 1, enable -> {
                                if (entity == null) {
                                    return;
                                }
                                //启用/停用邀请
                                mClassModel.setEnableJoinNew(entity.getId(), enable ? 1 : 0);
                            });
                            dialog.showLocation(rlInvite);
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        MyToast.makeText(getActivity(), R.string.dialog_content_network_err,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // 点击 更多
    private void showPopupWindow(final View anchor, final Student student) {
        if (mContext == null) {
            return;
        }
        PopupWindow popupWindow = new PopupWindow(mContext);
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_student_function, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Res.dp2px(getContext(), 112), Res.dp2px(getContext(), 96));

        // The remove entry and 48dp of extra height appear only when the current user created the
        // class, teacher class creation is not disabled, and the student's group type is 2.
        if (createrId == appLike.getBriretixUserId() && !appLike.isDisableTeacherCreateClass() && student.getGroupType() == 2) {
            params.height = Res.dp2px(getContext(), 96 + 48);
            content.findViewById(R.id.tv_remove).setVisibility(View.VISIBLE);
        }
        content.setLayoutParams(params);
        content.findViewById(R.id.tv_remove).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            removeStudent(student.getId(), student);
        });

        content.findViewById(R.id.tv_reset_pwd).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            TResetStudentPwdActivity.show(getActivity(), student);
        });
        content.findViewById(R.id.tv_student_detail).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (appLike.isPad()) {
                final Intent intent;
                if (student == null)
                    return;
                intent = new Intent(mContext, TStudentDetailActivity.class);
                intent.putExtra("fragment_content", student);
                mContext.startActivity(intent);
            } else {
                fragmentContainer.build(mContext)
                        .putExtra("fragment_content_class", TstudentInfoFragment.class)
                        .putExtra("student", student)
                        .putExtra("no_title_bar", true)
                        .start();
            }
        });

        // Refreshes the adapter when the popup closes, however it was closed.
        popupWindow.setOnDismissListener(() -> adatper.notifyDataSetChanged());
        popupWindow.setContentView(content);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(Res.dp2px(getActivity(), 112));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measures the content at its natural size so its width and height can be used to position
        // the popup.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //计算气泡框大小
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        int screenWidth = FontUtil.getScreenWidth(mContext);   //屏幕的宽度
        int screenHeight = FontUtil.getScreenHeight(mContext); //屏幕的高度

        // Opens below the anchor when the space from the anchor's top to the screen bottom exceeds
        // the content height. For example, screen height 1920, anchor y 1500 and content 400 give
        // 420 > 400, so it opens below.
        boolean isDown = screenHeight - location[1] > content.getMeasuredHeight();
        if (isDown) {
            // Places the popup's left edge half its width plus 8dp left of the anchor, and its top
            // 10dp above the anchor's bottom edge.
            popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT,
                    location[0] - content.getMeasuredWidth() / 2 - Res.dp2px(context, 8),
                    location[1] + anchor.getHeight() - Res.dp2px(context, 10));
        } else {
            // Places the popup above the anchor, overlapping it by 10dp, and flips the bubble
            // arrow to point down at the anchor.
            popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT,
                    location[0] - content.getMeasuredWidth() / 2 - Res.dp2px(context, 8),
                    location[1] - content.getMeasuredHeight() + Res.dp2px(context, 10));
            ((BubbleLayout) content.findViewById(R.id.bubbleLayout)).setArrowDirection(ArrowDirection.BOTTOM);
        }
    }


}
