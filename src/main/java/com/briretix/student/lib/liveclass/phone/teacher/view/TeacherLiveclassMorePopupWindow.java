package com.briretix.student.lib.liveclass.phone.teacher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.briretix.student.lib.R;

/**
 * The teacher's "more" menu of the live-class tab: build a class (offered only when the teacher
 * may) and the course schedule.
 */
public class TeacherLiveclassMorePopupWindow extends PopupWindow {

    public interface Operation {
        void buildClass();

        void schedule();
    }

    public TeacherLiveclassMorePopupWindow(Context context, boolean canBuildClass, Operation operation) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_teacher_liveclass_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View build = getContentView().findViewById(R.id.tvBuildClass);
        build.setVisibility(canBuildClass ? View.VISIBLE : View.GONE);
        build.setOnClickListener(v -> {
            dismiss();
            operation.buildClass();
        });
        getContentView().findViewById(R.id.tvSchedule).setOnClickListener(v -> {
            dismiss();
            operation.schedule();
        });
    }

    public void showLocation(View anchor) {
        showAsDropDown(anchor);
    }
}
