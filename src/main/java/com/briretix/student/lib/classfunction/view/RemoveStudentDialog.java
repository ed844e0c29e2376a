/*
 * Confirmation dialog for removing a student: it shows the student's name in a tip and, on
 * confirm, runs the RemoveStudent callback and then closes. setLocationAndHeight places it at the
 * bottom of the screen and shows it.
 */
package com.briretix.student.lib.classfunction.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.util.Res;

public class RemoveStudentDialog extends Dialog implements View.OnClickListener {


    Context mContext;
    private Student entity;
    private TextView tvCancel;
    private TextView tvRemove;
    private TextView tvTip;
    private RemoveStudent removeStudent;

    public RemoveStudentDialog(Context context, Student entity, RemoveStudent removeStudent) {
        super(context);
        // entity is assigned before init because init formats the tip with the student's name.
        this.entity = entity;
        this.removeStudent = removeStudent;
        init(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        setContentView(R.layout.dialog_remove_student);
        tvCancel = findViewById(R.id.tvCancel);
        tvRemove = findViewById(R.id.tvRemove);
        tvTip = findViewById(R.id.tvTip);
        // With a null entity the tip keeps the layout's default text.
        if (entity != null && mContext != null) {
            tvTip.setText(String.format(mContext.getString(R.string.remove_student), entity.getName()));
        }
        tvCancel.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                dismiss();
                break;
            }
            case R.id.tvRemove: {
                // The callback runs before dismiss, so the owner acts while the dialog is still
                // showing.
                removeStudent.remove();
                dismiss();
                break;
            }
        }
    }

    public void setLocationAndHeight(int heightDp) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A value of 0 keeps the current window height. The dialog sits 16 dp above the bottom
        // edge, and show() is called at the end.
        if (heightDp != 0) {
            lp.height = Res.dp2px(mContext, heightDp);
        }
        lp.y = Res.dp2px(mContext, 16);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        show();
    }

    /**
     * Implemented by the caller to carry out the removal; the dialog only asks for confirmation
     * and reports it.
     */
    public interface RemoveStudent {
        void remove();
    }
}
