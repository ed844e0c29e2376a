/*
 * Shortcuts for fragment transactions. replace commits even after the state was saved, so that
 * change can be lost when the activity is restored.
 */
package com.briretix.student.lib.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {

    fun replace(manager: FragmentManager, containerId: Int, fragment: Fragment) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** Shows fragment over current in the container; back brings current again. */
    fun addBack(manager: FragmentManager, containerId: Int, fragment: Fragment, current: Fragment) {
        // Unlike replace, commit() here throws if the state was already saved.
        manager.beginTransaction().hide(current).add(containerId, fragment).addToBackStack(null).commit()
    }
}
