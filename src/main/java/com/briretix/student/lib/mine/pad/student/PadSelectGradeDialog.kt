/*
 * Bottom dialog that lets the user pick a grade name from gradeList on a WheelPicker and hands
 * back the chosen name through SelectGradeResult. init prepares the window and the layout it
 * shares with PadSelectDurationDialog, then calls initView. initView preselects the current grade
 * by name and wires the cancel and confirm buttons. onStart places the window full width at the
 * bottom and keeps the navigation bar hidden. gradeIdList only bounds the confirmed index and is
 * never passed back.
 */
package com.briretix.student.lib.mine.pad.student

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.briretix.student.lib.R
import com.briretix.student.lib.view.WheelPicker

class PadSelectGradeDialog(context: Context, var  gradeList: ArrayList<String>, var  gradeIdList: ArrayList<Int>, var grade: String, result: SelectGradeResult) : Dialog(context) {


    var result: SelectGradeResult

    interface SelectGradeResult{
        fun selectGrade(grade:String)
    }
    init {
        // These assignments store the same values the constructor properties already hold.
        this.grade = grade
        this.gradeIdList = gradeIdList
        this.gradeList = gradeList
        this.result = result
        setCancelable(false)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_pad_select_grade)
        setCanceledOnTouchOutside(false)
        initView()
    }

    fun initView(){
        findViewById<WheelPicker>(R.id.wheel_picker).isIndicator = true
        findViewById<WheelPicker>(R.id.wheel_picker).data = gradeList
        // An empty grade leaves the wheel at its default position. A grade missing from gradeList
        // gives an indexOf of -1, which is handed to the wheel unchanged.
        if(!TextUtils.isEmpty(grade)){
            findViewById<WheelPicker>(R.id.wheel_picker).selectedItemPosition = gradeList.indexOf(grade)
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        // The bound check uses the size of gradeIdList, but the name is read from gradeList, so
        // both lists must line up index for index. For example, ["Grade 1", "Grade 2"] with two
        // ids lets index 1 report "Grade 2".
        findViewById<TextView>(R.id.sure).setOnClickListener {
            dismiss();
            val index = findViewById<WheelPicker>(R.id.wheel_picker).currentItemPosition
            if(gradeIdList.size !=0 && gradeIdList.size>index){
                result.selectGrade(gradeList.get(index))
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
        // Same re-hiding as in PadSelectDurationDialog: any visibility change restores the full
        // immersive flag set.
        window!!.decorView.setOnSystemUiVisibilityChangeListener { visibility -> window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) }
    }
}
