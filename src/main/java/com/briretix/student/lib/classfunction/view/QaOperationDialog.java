/*
 * Borderless dialog of group actions whose clicks go to an outside View.OnClickListener, after
 * which the dialog closes. Every constructor runs init to set the content and wire the delete and
 * cancel controls, then clears the window background and turns off dismissal by touching outside.
 * The private helpers take a TeacherGroupEntity and open a group edit screen through
 * fragmentContainer, confirm and request a group deletion, or open the group's student list.
 * setLocationAndHeight pins the window to the bottom of the screen, optionally sets its height,
 * and shows it.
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
import com.briretix.student.lib.view.confirmDialog;

public class QaOperationDialog extends Dialog implements View.OnClickListener {



    Context mContext;
    private LinearLayout ll_modify_name;
    private LinearLayout ll_modify_valid;
    private LinearLayout ll_ask_count;
    private LinearLayout ll_delete_class;
    private LinearLayout ll_detail;
    private RelativeLayout rl_cancel;
    /**
     * Set through setOnClickListener; it gets the clicked view before the dialog closes.
     */
    private View.OnClickListener onClickListener;
    private TeacherGroupEntity entity;
    private boolean isTeacher;

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    protected QaOperationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
    }

    public QaOperationDialog(Context context, int theme) {
        super(context, theme);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
    }

    public QaOperationDialog(Context context) {
        super(context);
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
    }

    public QaOperationDialog(Context context, TeacherGroupEntity entity, boolean isTeacher) {
        super(context);
        this.entity = entity;
        this.isTeacher = isTeacher;
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);
    }

    private void init(Context context) {
        // The no-title feature has to be requested before setContentView, because the platform
        // throws if it is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        setContentView(R.layout.dialog_qa_operation);
        rl_cancel = findViewById(R.id.rl_cancel);
        // Only the delete item and the cancel row are wired here, so clicks reach onClick only
        // from those two views.
        findViewById(R.id.ll_delete_qa).setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        // The outside listener runs first and tells the views apart by id. The dialog closes after
        // every click, whether or not a listener is set.
        if (onClickListener != null){
            onClickListener.onClick(v);
        }
        dismiss();
    }

    private void modifyGroupName(TeacherGroupEntity group) {
        // The edit screen is a fragment hosted by fragmentContainer: no_title_bar and
        // fragment_content_class choose the host's look and content, and the other extras start
        // the fragment with the group's current name and remarks.
        fragmentContainer.build(mContext)
                .putExtra("no_title_bar",true)
                .putExtra("fragment_content_class", TsetGroupInfoFragment.class)
                .putExtra("group_id",group.getId())
                .putExtra("group_name",group.getGroupName())
                .putExtra("group_remarks",group.getGroupRemarks())
                .start();
    }

    private void modifyGroupDate(TeacherGroupEntity group) {
        // Passes the active period's bounds in milliseconds rather than the entity's begin and end
        // times.
        fragmentContainer.build(mContext)
                .putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupActiveFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_active_begin", group.getActiveStartMs())
                .putExtra("group_active_end", group.getActiveEndMs())
                .start();
    }

    private void modifyGroupAskTimes(TeacherGroupEntity group) {
        // Sends both the daily and the total question limits so the edit screen starts from the
        // current values.
        fragmentContainer.build(mContext)
                .putExtra("no_title_bar", true)
                .putExtra("fragment_content_class", TsetGroupQAFragment.class)
                .putExtra("group_id", group.getId())
                .putExtra("group_question_per", group.getQuestionPerDay())
                .putExtra("group_question_total", group.getQuestionTotal())
                .start();
    }

    private void deleteGroup(final TeacherGroupEntity group){
        // Deletion happens only after OK in the confirmation, using the signed-in token and the
        // group id. Cancel only closes the confirmation.
        confirmDialog mConfirmDialog=new confirmDialog(mContext, R.string.tip, R.string.dialog_del_confirm, R.string.ok, R.string.cancel);
        mConfirmDialog.setOnClickListener(new confirmDialog.OnClickListener() {
            @Override
            public void onOk(confirmDialog dialog) {
                dialog.dismiss();
                DataService.getService().delGroup(AppLike.getAppLike().getToken(),group.getId());
            }

            @Override
            public void onCancel(confirmDialog dialog) {
                dialog.dismiss();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * 进入到班级详情
     */
    private void goToDetail(TeacherGroupEntity group) {
        // The student-list screen receives the group both as separate extras and as the whole
        // entity under class_message.
        Intent intent = new Intent(mContext, GroupListActivity.class);
        intent.putExtra("fragment_content", "student_list");
        intent.putExtra("title", group.getGroupName());
        intent.putExtra("group_id", group.getId());
        intent.putExtra("enablejoin", group.getEnableJoinNew());
        intent.putExtra("group_name", group.getGroupName());
        intent.putExtra("group_createrId",group.getCreaterId());
        intent.putExtra("no_title_bar", true);
        intent.putExtra("class_message", group);
        mContext.startActivity(intent);
    }

    public void setLocationAndHeight(int heightDp) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A heightDp of 0 keeps the window's current height; for example, 300 asks for 300 dp
        // converted to pixels.
        if (heightDp != 0) {
            lp.height = Res.dp2px(mContext, heightDp);
        }
        // With bottom gravity, y lifts the window 16 dp above the screen's bottom edge. show() is
        // called at the end, so this method both places the dialog and opens it.
        lp.y = Res.dp2px(mContext, 16);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        show();
    }
}
