/*
 * Sends a chosen default avatar path to the server together with the current app token. The
 * request runs on the io scheduler, and the outcome reaches the caller on the main thread through
 * UpdateResult. The response content is ignored: any emitted item calls succeed and any error
 * calls failed.
 */
package com.briretix.student.lib.mine.pad.common;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.UpdateHeadIconNormalReq;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UpdateNormalHeadIconUtil {



    public static void updateHead(String path, UpdateResult updateResult){
        UpdateHeadIconNormalReq updateHeadIconReq = new UpdateHeadIconNormalReq();
        updateHeadIconReq.path = path;
        RetrofitHelper.getService().updateHeadIconDefault(AppLike.getAppLike().getToken(), updateHeadIconReq)
                .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
            updateResult.succeed();
        },e -> {
            updateResult.failed();
        });
    }

    public interface UpdateResult{
        void succeed();
        void failed();
    }
}
