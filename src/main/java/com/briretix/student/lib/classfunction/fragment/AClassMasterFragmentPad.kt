/*
 * Shows the class-group list and, on layouts that contain a detail container, a detail pane beside
 * it. Two-pane mode is detected in onViewCreated from the inflated layout. In that mode the group
 * model is queried, and its error-handler LiveData decides, through EmptyHandle or ContentHandle,
 * whether the StateLayout shows an empty view or content before the list fragment is installed.
 * Single-pane mode installs the list at once. The list fragment gets this fragment as its
 * OnMasterListener, and a broadcast receiver held from onCreate to onDestroy re-queries after a
 * group deletion.
 */
package com.briretix.student.lib.classfunction.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.briretix.student.lib.AppLike
import com.briretix.student.lib.R
import com.briretix.student.lib.base.BaseFragment
import com.briretix.student.lib.base.ContentHandle
import com.briretix.student.lib.base.EmptyHandle
import com.briretix.student.lib.classfunction.logic.ClassGroupViewModel
import com.briretix.student.lib.global.fragmentContainer
import com.briretix.student.lib.model.TeacherGroupEntity
import com.briretix.student.lib.util.FragmentUtils
import com.briretix.student.lib.util.ViewUtils
import com.briretix.student.lib.view.state.StateLayout

class AClassMasterFragmentPad : BaseFragment(), OnMasterListener {
    /**
     * Created on first access rather than when the fragment is constructed.
     */
    val mGroupModel by lazy {
        ClassGroupViewModel()
    }

    /**
     * Stays false unless onViewCreated finds fl_container; isTwoPane passes it on to the list
     * fragment through OnMasterListener.
     */
    var mTwoPane = false

    override val isTwoPane: Boolean
        get() = mTwoPane

    private var mCurTeacherGroup: TeacherGroupEntity? = null

    /**
     * Assigned only in two-pane mode, so on single-pane layouts it stays null and every safe call
     * on it does nothing.
     */
    var mSlLayout: StateLayout? = null
    /**
     * Holds the last message from an EmptyHandle, which showEmpty shows again later.
     */
    var emptyMsg: String? = null

    var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBroadcast()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Tablets get the pad layout, and the two-pane check in onViewCreated depends on which
        // layout this picks.
        val layoutId = if (appLike.isPad()) R.layout.fragment_class_master_pad else R.layout.fragment_class_master
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presence of a detail container, not the device type, is what turns on two-pane mode
        // and the state layout.
        if (view.findViewById<FrameLayout?>(R.id.fl_container) != null) {
            mTwoPane = true
            mSlLayout = view.findViewById(R.id.sl_error)
        }

        // The custom empty view is chosen by role. Tapping the state layout opens the create-group
        // screen for teachers or the join-group screen for everyone else, both without a title
        // bar.
        mSlLayout
            ?.setCustomEmptyView(getCustomEmptyLayout())
            ?.setOnClickListener{
                if (appLike.isTeacher()){
                    fragmentContainer.build(mContext)
                        .putExtra("no_title_bar", true)
                        .putExtra("fragment_content_class", TCreateGroupNameFragment::class.java)
                        .start()
                }else{
                    fragmentContainer.build(activity)
                        .putExtra("fragment_content_class", JoinGroupFragmentS::class.java)
                        .putExtra("no_title_bar", true)
                        .start()
                }
            }

        // In two-pane mode the list is installed only after the model reports empty or content;
        // single-pane mode installs it immediately.
        if (isTwoPane) {
            checkIfEmpty()
        } else{
            showMasterFragment()
        }
        initObserver()
    }

    private fun getCustomEmptyLayout(): Int{
        return if (appLike.isTeacher()){
            R.layout.view_class_crate
        }else{
            R.layout.view_class_add
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-queries only while the empty view is showing in two-pane mode, so a group added
        // elsewhere replaces the empty view when the user returns.
        if (mSlLayout?.isEmpty() == true && isTwoPane) {
            checkIfEmpty()
        }
    }

    private fun initObserver() {
        // Bound to this fragment's lifecycle; every emission also installs a new list fragment
        // through showMasterFragment.
        mGroupModel.getMErrorHandler().observe(this, Observer { errorHandler ->

            when (errorHandler) {
                //列表为空的情况
                is EmptyHandle ->
                    mSlLayout?.let {
                        emptyMsg = errorHandler.msg
                        // In the empty state the state layout is positioned with 260f, while
                        // ContentHandle resets it to 0f.
                        ViewUtils.setLocation(it, context!!, 260f)

                        it.showEmptyCustom(errorHandler.msg)
                        showMasterFragment()
                    }
                //刷新有内容的情况
                is ContentHandle ->{
                    ViewUtils.setLocation(mSlLayout!!, context!!, 0f)
                    mSlLayout?.showContent()
                    showMasterFragment()
                }
            }
        })
    }

    override fun onDestroy() {
        // Balances the registration made in onCreate.
        receiver?.let { context?.unregisterReceiver(it) }
        super.onDestroy()
    }

    private fun checkIfEmpty() {
        mGroupModel.getGroups()
    }

    private fun initBroadcast() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Five actions are registered, but only "group del" triggers a re-query, and only
                // in two-pane mode.
                if ("group del" == intent.action) {
                    if (isTwoPane)
                        checkIfEmpty()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("group del")
        intentFilter.addAction("group update")
        intentFilter.addAction("group add")
        intentFilter.addAction("get_group_by_teacher")
        intentFilter.addAction("group del fail")

        // Only senders holding the broadcast permission named by AppLike's permission token reach
        // this receiver.
        mContext.registerReceiver(receiver, intentFilter, AppLike.getAppLike().getPermissionToken(), null)
    }

    /**
     * Receives the list's filter result: it shows content when there are matches, otherwise the
     * pad "no result" string, at the same 260f position as the empty state.
     */
    override fun filterEmpty(showContent: Boolean) {
        ViewUtils.setLocation(mSlLayout!!, context!!, 260f)
        if (showContent) {//列表有数据
            mSlLayout?.showContent()
        } else {//列表是空的
            mSlLayout?.showEmpty(R.string.filter_no_result_pad)
        }
    }

    /**
     * Precondition: an EmptyHandle must already have set emptyMsg, because !! throws if it is
     * still null.
     */
    override fun showEmpty() {
        ViewUtils.setLocation(mSlLayout!!, context!!, 260f)
        mSlLayout?.showEmptyCustom(emptyMsg!!)
    }

    override fun getName(): String = "班级"

    /**
     * Each call replaces fl_master with a new list instance, so the list is rebuilt after every
     * model emission.
     */
    private fun showMasterFragment() {
        getMasterFragment().let {
            FragmentUtils.replace(childFragmentManager, R.id.fl_master, it)
        }
    }

    override fun changeItemDetail(teacherGroup: TeacherGroupEntity) {
        // Choosing the group that is already shown (compared with equals) leaves the detail pane
        // untouched.
        if (mCurTeacherGroup == teacherGroup) return

        if (mCurTeacherGroup != teacherGroup) {
            mCurTeacherGroup = teacherGroup
        }

        // The detail fragment gets the group as a Serializable under "class_message" and replaces
        // whatever fl_container held.
        AClassDetailContainerFragment().let {
            it.arguments = Bundle().apply {
                putSerializable("class_message", teacherGroup)
            }

            FragmentUtils.replace(childFragmentManager, R.id.fl_container, it)
        }
    }

    /**
     * Teachers get TClassListFragment and everyone else SMyClassFragment, each wired back to this
     * fragment as its listener.
     */
    fun getMasterFragment(): Fragment =
        if (appLike.isTeacher()) {
            TClassListFragment().apply {
                setOnMasterListener(this@AClassMasterFragmentPad)
            }
        } else {
            SMyClassFragment().apply {
                setOnMasterListener(this@AClassMasterFragmentPad)
            }
        }
}
