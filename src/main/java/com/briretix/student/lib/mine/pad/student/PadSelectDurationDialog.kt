/*
 * Bottom dialog that lets the user pick one entry of a string list on a WheelPicker and reports
 * the picked index through SelectGradeResult. The init block copies the constructor values into
 * fields, prepares the window and layout, and then runs initView. initView preselects the given
 * position and wires the cancel and confirm buttons. onStart stretches the window to full width at
 * the bottom and hides the navigation bar. It also re-applies the immersive flags whenever system
 * UI visibility changes.
 */
package com.briretix.student.lib.mine.pad.student

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.briretix.student.lib.R
import com.briretix.student.lib.view.WheelPicker

class PadSelectDurationDialog(context: Context, selectPostion:Int, list: ArrayList<String>, result: SelectGradeResult):Dialog(context) {
    /**
     * Index preselected on the wheel. It holds -1 only until init copies in the constructor value.
     */
    var selectPostion: Int = -1

    /**
     * Filled by addAll into a fresh list, so later changes to the caller's list are not seen by
     * the dialog.
     */
    var list: ArrayList<String> = ArrayList()

    var result: SelectGradeResult

    interface SelectGradeResult{
        fun selectPosition(position:Int)
    }
    init {
        this.selectPostion = selectPostion
        this.list.addAll(list)
        this.result = result
        setCancelable(false)
        // requestWindowFeature has to run before content is set, which is why it comes before
        // setContentView here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_pad_select_grade)
        setCanceledOnTouchOutside(false)
        initView()
    }

    fun initView(){
        findViewById<WheelPicker>(R.id.wheel_picker).isIndicator = true
        findViewById<WheelPicker>(R.id.wheel_picker).data = list
        findViewById<WheelPicker>(R.id.wheel_picker).selectedItemPosition = selectPostion

        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        // The dialog is dismissed first. The wheel's current index is then reported only if it is
        // below the list size. With 3 entries, indexes 0 to 2 reach selectPosition, while an index
        // of 3 is dropped.
        findViewById<TextView>(R.id.sure).setOnClickListener {
            dismiss();
            val index = findViewById<WheelPicker>(R.id.wheel_picker).currentItemPosition
            if(list.size !=0 && list.size>index){
                result.selectPosition(index)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes = lp
        window!!.decorView.setBackgroundColor(Color.WHITE)
        //去除底部虚拟按键的影响
        window!!.setWindowAnimations(R.style.bottomToTop)
        window!!
                .decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // The listener ignores the visibility argument and sets the immersive flags again each
        // time. As a result, the navigation bar is hidden again whenever the system shows it.
        window!!.decorView.setOnSystemUiVisibilityChangeListener { visibility -> window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) }
    }
}
