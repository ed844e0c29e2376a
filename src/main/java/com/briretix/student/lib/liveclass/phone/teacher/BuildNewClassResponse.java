/*
 * Runs once the server confirms the build: shows the success toast, broadcasts, then closes the
 * activity it was given.
 */
package com.briretix.student.lib.liveclass.phone.teacher;

import android.content.Intent;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.BuildNewClassResp;
import com.briretix.student.lib.util.ToastUtil;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The class is built: the live-class tab is told (build_class_succeed) and the screen closes.
 */
public class BuildNewClassResponse implements Consumer<BuildNewClassResp> {
    private final PhoneBuildClassActivity activity;

    public BuildNewClassResponse(PhoneBuildClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(BuildNewClassResp resp) {
        ToastUtil.showShort(activity, R.string.live_build_succ);
        // Sent with AppLike.PERMISSION, so only receivers holding that permission get the
        // broadcast.
        activity.sendBroadcast(new Intent("build_class_succeed"), AppLike.PERMISSION);
        activity.finish();
    }
}
