package com.briretix.student.lib.liveclass.phone.teacher;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.liveclass.phone.teacher.view.TeacherTipsDialog;
import com.briretix.student.lib.util.ToastUtil;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The class was not built: the server's reason as a tip, or the network error tip. The screen
 * stays, so the teacher can change the class and try again.
 */
public class BuildNewClassError implements Consumer<Throwable> {
    private final PhoneBuildClassActivity activity;

    public BuildNewClassError(PhoneBuildClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ErrorResp) {
            new TeacherTipsDialog(activity, R.style.customDialog, throwable.getMessage()).show();
        } else {
            ToastUtil.showNetErrorShort(activity);
        }
    }
}
