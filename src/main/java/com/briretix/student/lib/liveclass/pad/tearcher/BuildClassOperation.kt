package com.briretix.student.lib.liveclass.pad.tearcher

import com.briretix.student.lib.AppLike

/**
 * What the teacher's organisation lets it build, from the login answer: the live-class types
 * (bits 1 audio, 2 video, 4 wisdom), record heads and the larger video classes.
 */
class BuildClassOperation {

    fun classPermissions(): Int {
        val user = AppLike.getAppLike().getUser() ?: return 0
        return user.liveClassTypes and 7
    }

    companion object {
        /** A teacher may build a live class when live classes are on and one type is allowed. */
        fun canBuildClass(): Boolean {
            val user = AppLike.getAppLike().getUser() ?: return false
            return AppLike.getAppLike().isTeacher() && !user.disableLiveclass && BuildClassOperation().classPermissions() != 0
        }

        fun supportRecordHead(): Boolean = AppLike.getAppLike().getUser()?.enableRecordHead == true

        fun video1to12(): Boolean = AppLike.getAppLike().getUser()?.enableVideo1to12 == true

        fun video1to1High(): Boolean = AppLike.getAppLike().getUser()?.enableVideo1to1High == true
    }
}
