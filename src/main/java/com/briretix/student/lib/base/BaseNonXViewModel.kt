package com.briretix.student.lib.base

import androidx.lifecycle.MutableLiveData

/**
 * The base of the view models that screens create with new (not androidx ViewModels): the state
 * of their loads, posted on mErrorHandler for the screen to show.
 */
open class BaseNonXViewModel {
    val mErrorHandler = MutableLiveData<DefalutHandle>()

    fun showLoading() {
        mErrorHandler.value = LoadingHandle()
    }

    fun showContent() {
        mErrorHandler.value = ContentHandle()
    }

    fun showEmpty(msg: String) {
        mErrorHandler.value = EmptyHandle(msg)
    }

    fun showNetError(code: Int, msg: String) {
        mErrorHandler.value = NetWorkErrorHandle(code, msg)
    }

    fun showError(e: Throwable) {
        mErrorHandler.value = ErrorHandle(e)
    }
}
