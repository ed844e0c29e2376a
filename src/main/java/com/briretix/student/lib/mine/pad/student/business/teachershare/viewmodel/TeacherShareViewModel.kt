/*
 * Loads the teacher share entries, then looks up a name for each entry's shareUser id with a
 * second request, and publishes the merged list through the LiveData. The first response goes into
 * flatMap on the io thread, which rebuilds listData and asks for the distinct ids. The user infos
 * then reach onNext on the main thread, which writes the names into the matching entries. listData
 * is shared by both steps and is mutated in place.
 */
package com.briretix.student.lib.mine.pad.student.business.teachershare.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briretix.student.lib.AppLike
import com.briretix.student.lib.api.RetrofitHelper
import com.briretix.student.lib.api.request.TeacherShareReq
import com.briretix.student.lib.api.request.UserIdReq
import com.briretix.student.lib.api.response.ErrorResp
import com.briretix.student.lib.api.response.NcUserInfo
import com.briretix.student.lib.api.response.TeacherShareResp
import com.briretix.student.lib.base.BaseNonXViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class TeacherShareViewModel : BaseNonXViewModel() {
    /**
     * When index is 0, listData is emptied before the response is merged.
     */
    var index=0
    val list= MutableLiveData<List<TeacherShareResp>>()
    var listData=arrayListOf<TeacherShareResp>()
    fun getData(){
        showLoading()
        RetrofitHelper.getService().getTeacherShare(TeacherShareReq(),AppLike.getAppLike().token)
            .flatMap {
                // A non-empty response always replaces listData. So this clear only matters when
                // the response is empty: with index 0 the list ends up empty, while with any other
                // index the earlier entries are kept and looked up again.
                if (index==0){
                    listData.clear()
                }
                if (it.list.size!=0){
                    listData.clear()
                    listData.addAll(it.list)
                }
                // Each shareUser id appears only once in the request, in order of first
                // appearance; for example, shareUser values 5, 7, 5 give userId [5, 7].
                val listShareUser=arrayListOf<Int>()
                listData.forEach {
                    if (!listShareUser.contains(it.shareUser)){
                        listShareUser.add(it.shareUser)
                    }
                }
                val requestBean = UserIdReq()
                requestBean.userId = listShareUser
                RetrofitHelper.getService().getNcTeacherInfo(requestBean)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<NcUserInfo>> {
                override fun onSubscribe(d: Disposable) {
                }

                // Each returned user is matched against every entry, so all entries shared by the
                // same user get that user's name; entries with no match keep their previous
                // teacherName.
                override fun onNext(t: List<NcUserInfo>?) {
                    if (t != null) {
                        t.forEach { ncUser->
                            listData.forEach {
                                if (it.shareUser==ncUser.id){
                                    it.teacherName=ncUser.name
                                }
                            }
                        }
                        // The LiveData receives the same listData instance that later loads will
                        // mutate.
                        list.value=listData
                    }
                }

                // ErrorResp failures report their code with a fixed network message, and every
                // other throwable goes to showError.
                override fun onError(e: Throwable) {
                    if (e is ErrorResp) {
                        showNetError(e.code, "网络异常")
                    } else {
                        showError(e)
                    }
                }

                override fun onComplete() {

                }
            })
    }
}
