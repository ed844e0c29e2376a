package com.briretix.student.lib.home

import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.briretix.student.lib.AppLike
import com.briretix.student.lib.app.pad.NavigationPadT
import com.briretix.student.lib.web.SingleUrlGetter
import com.briretix.student.lib.web.WebFragmentPad
import org.json.JSONArray

/**
 * The pad's home tab: the web app's home page. The student's page is set here; the teacher's
 * comes as the "url" argument (FragmentFactory).
 */
class HomeFragment : WebFragmentPad() {
    companion object {
        fun getInstance(student: Boolean): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            if (student) {
                args.putString("url", SingleUrlGetter.homeFragmentS())
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The page opens a section of the navigation: the student's names it ("tutor", "liveclass",
     * "shopmarket", "homework" or "message"), the teacher's names a tab ("mini", "zy", "msg" ...,
     * as its nb_ id) and the key its page gets, as ["zy", "key"].
     */
    @JavascriptInterface
    fun jump(data: String) {
        val args = if (data.startsWith("[")) JSONArray(data) else JSONArray().put(data)
        val intent = if (appLike.isTeacher) Intent(NavigationPadT.ACT_JUMP)
                .putExtra(NavigationPadT.ACT_JUMP_ID, resources.getIdentifier("nb_" + args.getString(0), "id", mContext.packageName))
                .putExtra(NavigationPadT.ACT_JUMP_URL, args.optString(1, null))
        else Intent("to_" + args.getString(0))
        mContext.sendBroadcast(intent, AppLike.PERMISSION)
    }
}
