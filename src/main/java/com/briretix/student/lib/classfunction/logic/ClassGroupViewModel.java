/*
 * Loads class data for the class screens and reports it through two LiveData. mErrorHandler
 * carries the state of every request, and mGroupInfo carries one class's record. getGroups posts
 * only an empty or content state, not the list. getGroupInfo fills mGroupInfo, and setEnableJoin
 * refreshes it by calling getGroupInfo after the switch changes. Every request runs on the io
 * scheduler and delivers on the main thread, where setValue is allowed.
 */
package com.briretix.student.lib.classfunction.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.EnableJoinRequest;
import com.briretix.student.lib.api.request.GroupInfoReq;
import com.briretix.student.lib.api.request.GroupReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.base.ContentHandle;
import com.briretix.student.lib.base.DefalutHandle;
import com.briretix.student.lib.base.EmptyHandle;
import com.briretix.student.lib.base.ErrorHandle;
import com.briretix.student.lib.base.NetWorkErrorHandle;
import com.briretix.student.lib.model.TeacherGroupEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The user's classes (getMyGroups), one class's record (groupInfo) and its join switch. */
public class ClassGroupViewModel extends ViewModel {
    /**
     * Shared by all three requests, so observers see the state of whichever request finished last.
     */
    private final MutableLiveData<DefalutHandle> mErrorHandler = new MutableLiveData<>();
    private final MutableLiveData<TeacherGroupEntity> mGroupInfo = new MutableLiveData<>();

    public LiveData<DefalutHandle> getMErrorHandler() {
        return mErrorHandler;
    }

    /** Posts EmptyHandle (with the text the empty view shows) when the user has no class, else ContentHandle. */
    public void getGroups() {
        AppLike appLike = AppLike.getAppLike();
        RetrofitHelper.getService().getGroups(new GroupReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    // The empty text depends on the role: teachers get empty_no_class and students
                    // get empty_no_class_student.
                    if (groups.isEmpty())
                        mErrorHandler.setValue(new EmptyHandle(appLike.getApplicationContext().getString(
                                appLike.isTeacher() ? R.string.empty_no_class : R.string.empty_no_class_student)));
                    else
                        mErrorHandler.setValue(new ContentHandle());
                }, this::failed);
    }

    private void failed(Throwable e) {
        // An ErrorResp becomes a NetWorkErrorHandle carrying its code and message; any other
        // throwable is wrapped in an ErrorHandle.
        mErrorHandler.setValue(e instanceof ErrorResp ? new NetWorkErrorHandle(((ErrorResp) e).getCode(), e.getMessage()) : new ErrorHandle(e));
    }

    /** Only the teacher who created a class changes or deletes it. */
    public boolean canOperaClass(TeacherGroupEntity group) {
        // Compares the class's creator id with the signed-in user's id from AppLike.
        return group.getCreaterId() == AppLike.getAppLike().getBriretixUserId();
    }

    public void getGroupInfo(int id) {
        RetrofitHelper.getService().groupInfo(new GroupInfoReq(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    // Only the first record is used. An empty reply leaves mGroupInfo unchanged,
                    // so observers keep the record they already had.
                    if (!groups.isEmpty())
                        mGroupInfo.setValue(groups.get(0));
                }, this::failed);
    }

    public LiveData<TeacherGroupEntity> getGroupInfo() {
        return mGroupInfo;
    }

    /** Lets students join the class with its code (1) or stops them (0), then reloads its record. */
    public void setEnableJoin(int id, int flag) {
        // On success the record is loaded again, so observers see the new switch state only after
        // that second request. A failure in either request goes to failed.
        RetrofitHelper.getService().setEnableJoin(new EnableJoinRequest(id, flag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> getGroupInfo(id), this::failed);
    }

    /** The pad's invite switch: the same setting as setEnableJoin. */
    public void setEnableJoinNew(int id, int flag) {
        setEnableJoin(id, flag);
    }
}
