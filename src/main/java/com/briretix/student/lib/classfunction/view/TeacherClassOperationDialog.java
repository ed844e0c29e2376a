/*
 * Presents a menu of class actions for one class entity: view details, rename, change valid dates,
 * set question limits and delete. init binds the rows and hides some of them based on the edit
 * right and whether the class has ended. Because init reads the entity and canEdit fields, the
 * four-argument constructor assigns them before calling it. Each row click starts the matching
 * screen or confirmation and then dismisses this dialog. setLocationAndHeight places the window at
 * the bottom of the screen and then shows it.
 */
package com.briretix.student.lib.classfunction.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.classfunction.activity.GroupListActivity;
import com.briretix.student.lib.classfunction.fragment.TsetGroupActiveFragment;
import com.briretix.student.lib.classfunction.fragment.TsetGroupInfoFragment;
import com.briretix.student.lib.classfunction.fragment.TsetGroupQAFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ScreenUtil;
import com.briretix.student.lib.view.confirmDialog;

public class TeacherClassOperationDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    private LinearLayout ll_detail, ll_modify_name, ll_modify_valid, ll_ask_count, ll_delete_class;
    private RelativeLayout rl_cancel;
    private TeacherGroupEntity entity;
    private boolean canEdit;

    /**
     * The three constructors that take no entity leave entity null and canEdit false. Unlike the
     * entity constructor, they also keep a touch outside the dialog from closing it.
     */
    protected TeacherClassOperationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public TeacherClassOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public TeacherClassOperationDialog(Context context) {
        super(context);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public TeacherClassOperationDialog(Context context, TeacherGroupEntity entity, boolean canEdit) {
        super(context);
        // Both fields are assigned before init because init reads them; calling init first would
        // hide the editor rows as if canEdit were false.
        this.entity = entity;
        this.canEdit = canEdit;
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        setContentView(R.layout.dialog_class_operation);

        ll_detail = findViewById(R.id.ll_detail);
        ll_modify_name = findViewById(R.id.ll_modify_name);
        ll_modify_valid = findViewById(R.id.ll_modify_valid);
        ll_ask_count = findViewById(R.id.ll_ask_count);
        ll_delete_class = findViewById(R.id.ll_delete_class);
        rl_cancel = findViewById(R.id.rl_cancel);

        ll_detail.setOnClickListener(this);
        ll_modify_name.setOnClickListener(this);
        ll_modify_valid.setOnClickListener(this);
        ll_ask_count.setOnClickListener(this);
        ll_delete_class.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);

        // Without the right to edit the class, only the detail row and cancel show.
        if (!canEdit) {
            ll_modify_name.setVisibility(View.GONE);
            ll_modify_valid.setVisibility(View.GONE);
            ll_ask_count.setVisibility(View.GONE);
            ll_delete_class.setVisibility(View.GONE);
        }

        // An end time of 0 falls back to the active end, the same rule modifyGroupDate applies.
        // The value is compared with the current time, so it is in milliseconds. Without an entity
        // (the constructors that take none) it stays 0, which only an editor's rows would read.
        long endTime = entity == null ? 0 : entity.getEndTime();
        if (endTime == 0 && entity != null) {
            endTime = entity.getActiveEndMs();
        }
        // Whoever may edit the class never sees the detail row.
        if (canEdit) {
            ll_detail.setVisibility(View.GONE);
        }
        // Once the class has ended, rename and delete are hidden from its editor. Validity and
        // question limits stay available.
        if (canEdit && endTime < System.currentTimeMillis()) {
            // For example, an editor opening a class that ended an hour ago sees only the validity
            // row, the question limit row and cancel.
            ll_modify_name.setVisibility(View.GONE);
            ll_delete_class.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_detail:
                goToDetail(entity);
                break;
            case R.id.ll_modify_name:
                modifyGroupName(entity);
                break;
            case R.id.ll_modify_valid:
                modifyGroupDate(entity);
                break;
            case R.id.ll_ask_count:
                modifyGroupAskTimes(entity);
                break;
            case R.id.ll_delete_class:
                deleteGroup(entity);
                break;
        }
        // Dismissal follows every click, including cancel, which has no case of its own, and rows
        // that open another screen or dialog.
        dismiss();
    }

    private void modifyGroupName(final TeacherGroupEntity group) {
        // Hands the class id, name and remarks to the info fragment as extras, with the title bar
        // turned off.
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupInfoFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_name", group.getGroupName())
                .putExtra("group_remarks", group.getGroupRemarks())
                .start();
    }

    private void modifyGroupDate(final TeacherGroupEntity group) {
        // Begin and end fall back to the active range independently. For example, a begin of 0
        // with a stored end sends the active start together with the stored end.
        long beginTime = group.getBeginTime();
        if (beginTime == 0) {
            beginTime = group.getActiveStartMs();
        }
        long endTime = group.getEndTime();
        if (endTime == 0) {
            endTime = group.getActiveEndMs();
        }

        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupActiveFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_active_begin", beginTime)
                .putExtra("group_active_end", endTime)
                .start();
    }

    private void modifyGroupAskTimes(final TeacherGroupEntity group) {
        fragmentContainer.build(mContext).putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupQAFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_question_per", group.getQuestionPerDay())
                .putExtra("group_question_total", group.getQuestionTotal())
                .start();
    }

    /**
     * Deletion runs only after OK in the confirmation. It passes the current token and the class
     * id, and nothing here checks the result or refreshes any list.
     */
    private void deleteGroup(final TeacherGroupEntity group) {
        confirmDialog dialog = new confirmDialog(mContext, R.string.tip
                , R.string.dialog_del_confirm, R.string.ok, R.string.cancel);
        dialog.setOnClickListener(new confirmDialog.OnClickListener() {
            @Override
            public void onOk(confirmDialog dlg) {
                dlg.dismiss();
                DataService.getService().delGroup(AppLike.getAppLike().getToken(), group.getId());
            }

            @Override
            public void onCancel(confirmDialog dlg) {
                dlg.dismiss();
            }
        });
        dialog.show();
    }

    private void goToDetail(final TeacherGroupEntity group) {
        Intent intent = new Intent(mContext, GroupListActivity.class);
        intent.putExtra("fragment_content", "student_list");
        intent.putExtra("title", group.getGroupName());
        intent.putExtra("group_id", group.getId());
        // The group name goes out twice, as title and as group_name. The entity itself goes as
        // class_message, which the Intent overload carries as a Serializable or Parcelable extra.
        intent.putExtra("enablejoin", group.getEnableJoinNew());
        intent.putExtra("group_name", group.getGroupName());
        intent.putExtra("group_createrId", group.getCreaterId());
        intent.putExtra("no_title_bar", true);
        intent.putExtra("class_message", group);
        mContext.startActivity(intent);
    }

    /**
     * A height of 0 keeps the current window height, and any other value is treated as dp. For
     * example, a height of 300 gives a 300dp-tall window. Its width is the screen width less 30dp,
     * and with bottom gravity the y offset lifts it 16dp above the bottom edge. The method shows
     * the dialog itself.
     */
    public void setLocationAndHeight(int height) {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        if (height != 0) {
            params.height = Res.dp2px(mContext, height);
        }
        params.width = (ScreenUtil.getScreenWidth(mContext) - Res.dp2px(mContext, 30));
        params.y = Res.dp2px(mContext, 16);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        show();
    }
}
