package com.briretix.student.lib.home

import android.os.Bundle
import com.briretix.student.lib.web.SingleUrlGetter
import com.briretix.student.lib.web.WebFragmentPad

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
}
