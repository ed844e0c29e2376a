package com.briretix.student.lib.liveclass.phone.teacher

import android.os.Handler
import android.os.Looper
import com.briretix.student.lib.AppLike
import com.briretix.student.lib.util.ToastUtil
import io.reactivex.rxjava3.functions.Consumer
import org.apache.log4j.Logger

/**
 * The teacher's classes could not be read for the build-class screen. It is logged and the network error tip shown.
 */
object ClassMessageError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.getLogger(ClassMessageError::class.java).error("ClassMessageError $t")
        Handler(Looper.getMainLooper()).post { ToastUtil.showNetErrorShort(AppLike.getAppLike().getApplicationContext()) }
    }
}
