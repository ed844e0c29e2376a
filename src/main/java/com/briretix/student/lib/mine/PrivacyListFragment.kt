/*
 * Shows a list screen whose two rows open PrivacyContentActivity, one for the privacy policy and
 * one for the user agreement. Its back button finishes the hosting activity. onCreateView only
 * inflates the layout, and onViewCreated wires the three click listeners.
 */
package com.briretix.student.lib.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.briretix.student.lib.R
import com.briretix.student.lib.base.BaseFragment
import com.briretix.student.lib.login.PrivacyContentActivity

class PrivacyListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_privacy_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup is null-safe, so a layout without this row simply gets no listener. A click
        // while the fragment has no context does nothing.
        view.findViewById<View>(R.id.ll__privacy)?.run {
            setOnClickListener {
                this@PrivacyListFragment.context?.apply {
                    PrivacyContentActivity.showPrivacy(this, PrivacyContentActivity.PRIVACY_TYPE)
                }
            }
        }
        view.findViewById<View>(R.id.ll__user_privacy)?.run {
            setOnClickListener {
                this@PrivacyListFragment.context?.apply {
                    PrivacyContentActivity.showPrivacy(this, PrivacyContentActivity.USER_TYPE)
                }
            }
        }
        view.findViewById<View>(R.id.bt_back)?.run {
            setOnClickListener {
                this@PrivacyListFragment.activity?.finish()
            }
        }
    }

}
