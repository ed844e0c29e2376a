package com.briretix.student.lib.liveclass.phone.teacher

import android.os.Handler
import android.os.Looper
import com.briretix.student.lib.AppLike
import com.briretix.student.lib.util.ToastUtil
import io.reactivex.rxjava3.functions.Consumer
import org.apache.log4j.Logger

/**
 * The organisation's time limits could not be read (this runs on an io thread). It is logged and the network error tip shown.
 */
object IsDateValidError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.getLogger(IsDateValidError::class.java).error("IsDateValidError $t")
        Handler(Looper.getMainLooper()).post { ToastUtil.showNetErrorShort(AppLike.getAppLike().getApplicationContext()) }
    }
}
