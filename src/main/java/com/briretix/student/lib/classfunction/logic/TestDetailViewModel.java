/*
 * Each call to loadTestDetailList first posts LoadingHandle, then fetches one page and merges it
 * with what mExamList already holds. After that it posts the resulting state to mErrorHandler, and
 * then the merged response to mExamList. Failures post only to mErrorHandler and leave mExamList
 * as it was.
 */
package com.briretix.student.lib.classfunction.logic;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.ExamDetailReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.api.response.TestDetailResp;
import com.briretix.student.lib.base.ContentHandle;
import com.briretix.student.lib.base.DefalutHandle;
import com.briretix.student.lib.base.EmptyHandle;
import com.briretix.student.lib.base.ErrorHandle;
import com.briretix.student.lib.base.LoadingHandle;
import com.briretix.student.lib.base.NetWorkErrorHandle;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The students of one exam in one class, by status (groupExamDetail), a page at a time: a later
 * page comes with the pages before it, so the list shows them all.
 */
public class TestDetailViewModel extends ViewModel {
    /**
     * Public and mutable, and holds the merged rows of every page loaded since the last page-0
     * load.
     */
    public final MutableLiveData<TestDetailResp> mExamList = new MutableLiveData<>();
    private final MutableLiveData<DefalutHandle> mErrorHandler = new MutableLiveData<>();

    public LiveData<DefalutHandle> getMErrorHandler() {
        return mErrorHandler;
    }

    public void loadTestDetailList(String id, int groupId, int status, int page) {
        // Posted with setValue before the request starts, so this method must be called on the
        // main thread.
        mErrorHandler.setValue(new LoadingHandle());
        RetrofitHelper.getService().groupExamDetail(new ExamDetailReq(id, groupId, status, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // A null res becomes an empty list, so the addAll and isEmpty calls below
                    // never see null.
                    if (resp.res == null)
                        resp.res = new ArrayList<>();
                    TestDetailResp before = mExamList.getValue();
                    // Page 0 replaces the list, and a later page puts the earlier rows in front.
                    // Example: page 0 returns 10 rows and page 1 returns 8, so the list holds 18
                    // with the page-0 rows first. A change of status must start again at page 0,
                    // or the old rows stay in front.
                    if (page > 0 && before != null)
                        resp.res.addAll(0, before.res);
                    // The state is set before the list, so state observers run before list
                    // observers see the new rows.
                    mErrorHandler.setValue(resp.res.isEmpty() ? new EmptyHandle("") : new ContentHandle());
                    mExamList.setValue(resp);
                }, e -> mErrorHandler.setValue(e instanceof ErrorResp ? new NetWorkErrorHandle(((ErrorResp) e).getCode(), e.getMessage()) : new ErrorHandle(e)));
    }
}
