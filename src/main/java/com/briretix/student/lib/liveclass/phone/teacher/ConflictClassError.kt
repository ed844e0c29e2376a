package com.briretix.student.lib.liveclass.phone.teacher

import android.os.Handler
import android.os.Looper
import com.briretix.student.lib.AppLike
import com.briretix.student.lib.util.ToastUtil
import io.reactivex.rxjava3.functions.Consumer
import org.apache.log4j.Logger

/**
 * The conflict check could not be made. It is logged and the network error tip shown.
 */
object ConflictClassError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.getLogger(ConflictClassError::class.java).error("ConflictClassError $t")
        Handler(Looper.getMainLooper()).post { ToastUtil.showNetErrorShort(AppLike.getAppLike().getApplicationContext()) }
    }
}
