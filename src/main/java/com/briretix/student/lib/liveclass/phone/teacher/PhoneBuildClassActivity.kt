/*
 * Drives a phone screen where a teacher fills in a form to create a live class: title,
 * description, start time, duration, class type (audio, video or wisdom), interaction count,
 * recorded head, and an audience of either classes or single teachers. onCreate binds the views
 * and picks the first class type the permission bits allow. It then fills defaults from AppLike
 * settings, loads the teacher's groups from the server and sets the interaction defaults. The
 * user's picks live in shared fields (classType, listClass, teachers, listenerIsStudent,
 * recordValue, priceUserNum, sharpness), which showView, processMyClass and the dialog and
 * activity-result callbacks keep in step. Pressing build runs buildClass, then isDateValid, then
 * conflictClass, whose reply goes to ConflictClassResponse; buildNewClass turns the fields into a
 * BuildNewClassReq through buildClassReq and posts it.
 */
package com.briretix.student.lib.liveclass.phone.teacher

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.briretix.student.lib.AppLike
import com.briretix.student.lib.R
import com.briretix.student.lib.api.RetrofitHelper
import com.briretix.student.lib.api.request.BuildNewClassReq
import com.briretix.student.lib.api.request.ConflictLiveReq
import com.briretix.student.lib.api.request.TeacherGroupReq
import com.briretix.student.lib.api.response.GetLimitTimeResp
import com.briretix.student.lib.api.response.GetTeacherResp
import com.briretix.student.lib.base.BaseActivity
import com.briretix.student.lib.global.ThemeManager
import com.briretix.student.lib.liveclass.pad.tearcher.BuildClassOperation
import com.briretix.student.lib.liveclass.pad.tearcher.GenerateList
import com.briretix.student.lib.liveclass.pad.tearcher.view.SelectDurationorClassDialog
import com.briretix.student.lib.liveclass.phone.teacher.view.SelectCountOrResolvingPower
import com.briretix.student.lib.liveclass.phone.teacher.view.TeacherTipsDialog
import com.briretix.student.lib.liveclass.teacherpick.phone.TeacherPickActivity
import com.briretix.student.lib.model.TeacherGroupEntity
import com.briretix.student.lib.util.Res
import com.briretix.student.lib.util.TimeUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Acts as the click listener for every tappable row and as the SelectDurationorClassDialog result
 * callback, so the duration dialog opened from the duration row reports back through
 * selectDuration.
 */
class PhoneBuildClassActivity : BaseActivity(), View.OnClickListener,
    SelectDurationorClassDialog.SelectedDurationorClassResult {
    /**
     * Part of the dialog callback contract. This screen opens the dialog only to pick a duration,
     * so a class list result is only logged.
     */
    override fun selectClassList(list: List<TeacherGroupEntity>) {
        Log.e( "新建实时课堂", "选择班级")
    }

    override fun cancelSelect() {
        Log.e( "新建实时课堂", "取消")
    }

    /**
     * A zero result is ignored and the previous duration stays. For example, picking 45 stores 45,
     * and the label is formatted with general_minute_left, a different string from the
     * phone_buildclass_minute used when the screen is built.
     */
    override fun selectDuration(duration: Int) {
        if (duration != 0) {
            classDuration = duration
            tvClassDruation.text = String.format(getString(R.string.general_minute_left), classDuration)
        }
    }

    /**
     * Time in milliseconds of the last accepted build tap; the tvBuild branch of onClick compares
     * each new tap against it.
     */
    var clickTime: Long = 0

    companion object {
        /**
         * Request codes for startActivityForResult; onActivityResult branches on them to read the
         * class_list or the teachers extra.
         */
        val SELECT_CLASS = 101
        val SELECT_TEACHER = 102

        /**
         * Text colours for the audience label: grey for the placeholder prompt, dark once real
         * classes or teachers are shown.
         */
        val NORMAL_COLOR = Color.parseColor("#cccccc")
        val SELECT_COLOR = Color.parseColor("#303133")

    }

    lateinit var rlBack: RelativeLayout
    lateinit var viewRecordSet: View
    lateinit var viewAudio: View
    lateinit var viewVideo: View

    lateinit var rlAudio: RelativeLayout
    lateinit var ivAudio: ImageView
    lateinit var rlVideo: RelativeLayout
    lateinit var ivVideo: ImageView
    lateinit var rlWisdom: RelativeLayout
    lateinit var ivWisdom: ImageView
    /**
     * Holds the permission bit of the chosen type: 1 audio, 2 video, 4 wisdom. It stays 0 only
     * when no bit is granted, and then showView and buildClassReq match none of their branches.
     */
    var classType = 0            // 课堂类型



    lateinit var tvBuild: TextView           // 创建按钮

    lateinit var etClassName: EditText      // 课堂名称
    lateinit var etClassDes: EditText      // 课堂描述

    lateinit var ivClearName : ImageView
    lateinit var ivClearDesc : ImageView

    lateinit var tvClassDes: TextView       // 描述字数
    lateinit var tvClassNameCount: TextView       // 名称字数

    lateinit var rlStartTime: RelativeLayout        // 开始时间
    lateinit var tvStartTime: TextView
    /**
     * Epoch milliseconds. It is set to the moment the views are bound and later replaced by the
     * time picker; processMyClass copies it into every group.
     */
    var classStartTime = 0L     // 课堂开始时间

    lateinit var rlClassDuration: RelativeLayout        // 课堂时长
    lateinit var tvClassDruation: TextView
    /**
     * Minutes. initView overwrites this with the stored AppLike duration and falls back to 15 when
     * that value is 0.
     */
    var classDuration = 15      // 课堂时长

    lateinit var llGone : LinearLayout

    lateinit var rlRecordSet: RelativeLayout
    lateinit var tvRecordSet: TextView
    lateinit var tvInteractionSet: TextView
    lateinit var rlInteractionSet: RelativeLayout
    lateinit var tvInteractionTip: TextView

    /**
     * True when the audience is chosen by class (groupType 1), false when chosen by teacher
     * (groupType 2). switchClassType always resets it to true.
     */
    var listenerIsStudent = true
    lateinit var llStudent: LinearLayout
    lateinit var ivStudent: ImageView
    lateinit var llTeacher: LinearLayout
    lateinit var ivTeacher: ImageView
    /**
     * Teachers returned by TeacherPickActivity. It is null until the picker is opened or first
     * returns, and the same list is handed back to the picker as the current selection.
     */
    private var teachers: ArrayList<GetTeacherResp.TeacherInfo>? = null

    lateinit var tvObject: TextView
    lateinit var ivObject: ImageView
    lateinit var llSelectObject: RelativeLayout

    /**
     * Order matters here: initClassType must set classType before showView and initOnlineCount
     * read it, and getClassMessage only starts the async load that later fills the class lists and
     * the audience label.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_phone_buildclass)
        initView()
        initClassType()
        showView()
        getClassMessage()
        initOnlineCount()
    }

    private fun initView() {
        // The back row id comes from another package's R class, so onClick matches it with the
        // same qualified name.
        rlBack = findViewById(cn.hxonline.yxt.R.id.rlBack)
        rlBack.visibility = View.VISIBLE
        rlBack.setOnClickListener(this)
        findViewById<TextView>(R.id.headerTitle).setText(R.string.phone_buildclass)

        viewRecordSet = findViewById(R.id.viewRecordSet)
        viewAudio = findViewById(R.id.viewAudio)
        viewVideo = findViewById(R.id.viewVideo)

        tvBuild = findViewById(R.id.tvBuild)
        tvBuild.setOnClickListener(this)
        etClassName = findViewById(R.id.etClassName)
        etClassDes = findViewById(R.id.etClassDes)
        ivClearName = findViewById(R.id.ivClearName)
        ivClearDesc = findViewById(R.id.ivClearDesc)
        // setText("") also fires the text watcher below, which resets the counter to 0; hiding the
        // icon here keeps it hidden whatever focus state the field is in.
        ivClearName.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                etClassName.setText("")
                ivClearName.visibility = View.GONE
            }
        })
        ivClearDesc.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                etClassDes.setText("")
                ivClearDesc.visibility = View.GONE
            }
        })

        tvClassDes = findViewById(R.id.tvClassDes)
        tvClassNameCount = findViewById(R.id.tvClassNameCount)

        rlAudio = findViewById(R.id.rlAudio)
        rlAudio.setOnClickListener(this)
        ivAudio = findViewById(R.id.ivAudio)
        rlVideo = findViewById(R.id.rlVideo)
        rlVideo.setOnClickListener(this)
        ivVideo = findViewById(R.id.ivVideo)
        rlWisdom = findViewById(R.id.rlWisdom)
        rlWisdom.setOnClickListener(this)
        ivWisdom = findViewById(R.id.ivWisdom)


        rlStartTime = findViewById(R.id.rlStartTime)
        rlStartTime.setOnClickListener(this)
        tvStartTime = findViewById(R.id.tvStartTime)
        // Default start is now. buildClass accepts start times up to five minutes in the past, so
        // the untouched default stays valid for that long.
        classStartTime = System.currentTimeMillis()
        tvStartTime.text = TimeUtil.dateToStrLong(classStartTime, "yyyy-MM-dd HH:mm")

        rlClassDuration = findViewById(R.id.rlClassDuration)
        rlClassDuration.setOnClickListener(this)
        tvClassDruation = findViewById(R.id.tvClassDruation)
        // A stored value of 0 means no duration was saved, so 15 minutes is used instead; the
        // label uses the phone_buildclass_minute format.
        classDuration = AppLike.getAppLike().getClassDuration()
        if (classDuration == 0) {
            classDuration = 15
        }
        tvClassDruation.text = String.format(getString(R.string.phone_buildclass_minute), classDuration)

        rlRecordSet = findViewById(R.id.rlRecordSet)
        rlRecordSet.setOnClickListener(this)
        tvRecordSet = findViewById(R.id.tvRecordSet)
        tvInteractionSet = findViewById(R.id.tvInteractionSet)
        rlInteractionSet = findViewById(R.id.rlInteractionSet)
        rlInteractionSet.setOnClickListener(this)
        tvInteractionTip  = findViewById(R.id.tvInteractionTip)

        llGone = findViewById(R.id.llGone)

        llStudent = findViewById(R.id.llStudent)
        llStudent.setOnClickListener(this)
        ivStudent = findViewById(R.id.ivStudent)
        // Class audience is the starting mode, matching listenerIsStudent = true.
        ivStudent.isSelected = true
        llTeacher = findViewById(R.id.llTeacher)
        llTeacher.setOnClickListener(this)
        ivTeacher = findViewById(R.id.ivTeacher)

        tvObject = findViewById(R.id.tvObject)
        ivObject = findViewById(R.id.ivObject)
        llSelectObject = findViewById(R.id.llSelectObject)
        llSelectObject.setOnClickListener(this)


        etClassName.clearFocus()
        etClassDes.clearFocus()
        etClassName.setOnClickListener(this)
        etClassDes.setOnClickListener(this)

        // Each watcher refreshes its own length counter and shows its clear icon only while its
        // field is focused and non-empty. It always hides the other field's icon, so typing in one
        // field never leaves the other field's clear icon showing.
        etClassName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                tvClassNameCount.text = String.format(getString(R.string.build_class_count), s!!.length)
                ivClearName.visibility = if (s.length==0 || !etClassName.hasFocus()) View.GONE else View.VISIBLE
                ivClearDesc.visibility = View.GONE
            }
        })
        etClassDes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                tvClassDes.text = String.format(getString(R.string.build_class_count), s!!.length)
                ivClearDesc.visibility = if (s.length==0 || !etClassDes.hasFocus()) View.GONE else View.VISIBLE
                ivClearName.visibility = View.GONE
            }
        })
    }

    private fun initClassType() {
        // Bit mask from BuildClassOperation: bit 1 keeps the audio row, bit 2 the video row, bit 4
        // the wisdom row. Each missing bit hides its row, and for audio and video its divider too.
        val permissionType = BuildClassOperation().classPermissions()

        // 权限
        if((permissionType and 1) == 0 ) {
            rlAudio.visibility = View.GONE
            viewAudio.visibility = View.GONE
        }

        if((permissionType and 2)==0) {
            rlVideo.visibility = View.GONE
            viewVideo.visibility = View.GONE
        }

        if((permissionType and 4)==0) {
            rlWisdom.visibility = View.GONE
        }

        when{
            (permissionType and 1) != 0 ->{
                // Types are tried in the order audio, video, wisdom, and the first granted one
                // becomes the default. For example, mask 6 (video plus wisdom) gives classType 2,
                // and mask 4 gives 4.
                classType = 1
            }
            (permissionType and 2) != 0 ->{
                classType = 2
            }
            (permissionType and 4) != 0 ->{
                classType = 4

            }
        }

    }

    /**
     * Rebuilds the type-specific part of the form for the current classType: the selection marks,
     * which setting rows show, labels restored from AppLike settings, and a default title built
     * from the user's name. It runs at start and on each type switch, always before
     * switchClassType, and it overwrites any title already typed.
     */
    private fun showView()  {
        when (classType) {
            1     -> {           // 音频课堂
                unSelectedAll()
                ivAudio.isSelected = true

                // Audio classes have no record-head row, so recordValue is forced to 0 and its
                // label reset. That keeps a choice made under the video type from carrying over.
                rlRecordSet.visibility = View.GONE
                viewRecordSet.visibility = View.GONE
                llGone.visibility = View.VISIBLE

                // Only the stored counts 1 and 6 have labels. Any other value leaves whatever text
                // the interaction rows already held.
                when(AppLike.getAppLike().getAudioOnlineCount()) {
                    1 -> {
                        tvInteractionTip.text = getString(R.string.online_count_audio_one)
                        tvInteractionSet.text = getString(R.string.audio_online_one)
                    }
                    6 -> {
                        tvInteractionTip.text = getString(R.string.online_count_audio_multi)
                        tvInteractionSet.text = getString(R.string.audio_online_multi)
                    }

                }
                recordValue = 0
                tvRecordSet.setText(R.string.record_head_no)

                // 课堂标题
                if (AppLike.getAppLike().getUser() != null) {
                    val userName =  AppLike.getAppLike().getUser().getName()
                    TimeUtil.formatTime(Date(), getString(R.string.build_class_date_format))
                    // The title format gets the user's name and an empty second argument. The name
                    // is read only when a user is present.
                    etClassName.setText(
                        String.format(getString(R.string.build_class_audio_name), userName, ""))
                }
            }
            2     -> {
                llGone.visibility = View.VISIBLE
                rlRecordSet.visibility = View.VISIBLE
                viewRecordSet.visibility = View.VISIBLE

                unSelectedAll()
                ivVideo.isSelected = true
                // Stored video codes map to labels: 1, 6 and 12 are shown as 1vN, while 13 and 14
                // are the high and super entries. initOnlineCount turns the same codes into
                // priceUserNum and sharpness.
                when(AppLike.getAppLike().getVideoMessage()){
                    1 -> {
                        tvInteractionTip.text = getString(R.string.online_count_video_11)
                        tvInteractionSet.text = "1v1"
                    }
                    6 -> {
                        tvInteractionTip.text = getString(R.string.online_count_video_16)
                        tvInteractionSet.text = "1v6"
                    }
                    12 -> {
                        tvInteractionTip.text = getString(R.string.online_count_video_112)
                        tvInteractionSet.text = "1v12"
                    }
                    13 -> {
                        tvInteractionTip.text = getString(R.string.online_count_video_11high)
                        tvInteractionSet.text = getString(R.string.video_online_high)
                    }
                    14 -> {
                        tvInteractionTip.text = getString(R.string.online_count_video_11super)
                        tvInteractionSet.text = getString(R.string.video_online_super)
                    }

                }
                // Restores the stored record-head choice: 0 shows none and 1 shows the teacher,
                // each also setting recordValue to match.
                when(AppLike.getAppLike().getRecordHead()) {
                    0 ->{
                        recordValue = 0
                        tvRecordSet.setText(getString(R.string.record_head_no))

                    }
                    1 ->{
                        recordValue = 1
                        tvRecordSet.setText(getString(R.string.record_head_teacher))

                    }
                    2 -> {
                        // Assistant recording is taken only when exactly one selected class has an
                        // assistant. Otherwise the label and recordValue keep their previous values.
                        if (assistantCountIsOne()) {    // 只有一个助教可以用
                            recordValue = 2
                            tvRecordSet.setText(getString(R.string.record_head_assistant))
                        }
                    }
                }

                // 课堂标题
                if (AppLike.getAppLike().getUser() != null) {
                    val userName =  AppLike.getAppLike().getUser().getName()
                    TimeUtil.formatTime(Date(), getString(R.string.build_class_date_format))
                   etClassName.setText(
                        String.format(getString(R.string.build_class_video_name), userName, ""))
                }
            }
            4 -> {
                unSelectedAll()
                ivWisdom.isSelected = true

                // The wisdom type hides the whole llGone block of setting rows; buildClassReq
                // sends fixed priceUserNum and sharpness values for it instead.
                llGone.visibility = View.GONE
                // 课堂标题
                if (AppLike.getAppLike().getUser() != null) {
                    val userName =  AppLike.getAppLike().getUser().getName()
                    TimeUtil.formatTime(Date(), getString(R.string.build_class_date_format))
                    etClassName.setText(
                        String.format(getString(R.string.build_class_wisdom_name), userName, ""))
                }
            }

        }
    }

    /**
     * Opens a bottom-sheet picker seeded with the current classStartTime. A confirmed pick updates
     * the label and the field, then reruns processMyClass, which stamps the new time on every
     * group before filtering them on isEnd.
     */
    private fun setTime() {
        val oldDate = Date(classStartTime)
        val date = Calendar.getInstance()
        date.time = oldDate
        // 可选的时间范围
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val sYear = startDate.get(Calendar.YEAR)
        val sMonth = startDate.get(Calendar.MONTH)
        val sDay = startDate.get(Calendar.DAY_OF_MONTH)
        // set(year, month, day) leaves the hour and minute fields from getInstance untouched, so
        // the lower bound is the current moment. The upper bound is 31 December five years ahead,
        // because Calendar months are zero-based and 11 is December.
        startDate.set(sYear, sMonth, sDay)
        endDate.set(sYear+5, 11, 31)

        // The lambda's date parameter shadows the outer Calendar named date; inside, date is the
        // picked Date.
        pickerBuilder = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            Log.e("时间",date.toString())
            val dateStr = TimeUtil.formatTime(date, "yyyy-MM-dd HH:mm")
            tvStartTime.text = dateStr

            classStartTime = date.time
            processMyClass()
        })
            .setType(booleanArrayOf(true, true, true, true, true, false))  // 分别对应年、月、日、时、分、秒，在对应位置设置false，则隐藏该单位
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.sure))
            .setTitleText(getString(R.string.build_class_select_start_time))  // 标题
            .setTitleSize(18)                // 标题文字大小
            .setTitleColor(Color.parseColor("#333333"))  // 标题文字颜色
            .setOutSideCancelable(false)    // 点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(true)                 // 是否循环滚动
            .setSubmitColor(ThemeManager.ct.primaryColor) //确定按钮文字颜色
            .setCancelColor(ThemeManager.ct.primaryColor) // 取消按钮文字颜色
            .setTitleBgColor(Color.WHITE)   // 标题背景颜色
            .setBgColor(Color.WHITE)        // 滚轮背景颜色
            .setDate(date)                  // 默认选中的课堂开始时间
            .setRangDate(startDate, endDate)   // 起始（可以选取的时间范围）
            .setLabel(getString(R.string.year),getString(R.string.month),getString(R.string.day),getString(R.string.hour_unit),getString(R.string.minute_unit), getString(R.string.second_unit))  // 年，月，日，时，分，秒
            .isCenterLabel(false)
            .isDialog(true)                 // 是否显示为dialog样式
        // With isDialog(true) the picker owns a dialog. Its content container is stretched to full
        // width and pinned to the bottom, and the window gets a slide animation and a light dim.
        timePickerView = pickerBuilder?.build() // 时间选择器
        val mDialog: Dialog = timePickerView!!.getDialog()
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            timePickerView!!.getDialogContainerLayout().setLayoutParams(params)

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)            //修改透明度
            }
        }
        timePickerView!!.show()
    }

    var pickerBuilder: TimePickerBuilder? = null    // 时间选择
    var timePickerView: TimePickerView? = null

    /**
     * One handler serves every registered view; each when branch matches a view id.
     */
    override fun onClick(v: View?) {
        // 点击edittext之外的地方，清除edittext的获取焦点
        if (v?.id != R.id.etClassName || v?.id != R.id.etClassDes ) {
            etClassName.clearFocus()
            ivClearName.visibility = View.GONE
            etClassDes.clearFocus()
            ivClearDesc.visibility = View.GONE
        }
        when (v?.id) {
            // Tapping a field moves focus into it and shows its clear icon only if it already has
            // text, while the other field loses focus and its icon.
            R.id.etClassName ->{
                etClassDes.clearFocus()
                ivClearDesc.visibility = View.GONE
                etClassName.requestFocus()
                ivClearName.visibility = if (!TextUtils.isEmpty(etClassName.text.toString())) View.VISIBLE else View.GONE
            }
            R.id.etClassDes -> {
                etClassName.clearFocus()
                ivClearName.visibility = View.GONE
                etClassDes.requestFocus()
                ivClearDesc.visibility = if (!TextUtils.isEmpty(etClassDes.text.toString())) View.VISIBLE else View.GONE
            }
            cn.hxonline.yxt.R.id.rlBack -> {            // 返回
                finish()
            }
            R.id.rlStartTime -> {       // 开始时间
                setTime()
            }
            R.id.rlClassDuration -> {   // 课堂时长
                // Passes the current duration so the dialog can show it; the pick comes back
                // through selectDuration.
                val durationorClassDialog = SelectDurationorClassDialog(this@PhoneBuildClassActivity, true, classDuration)
                durationorClassDialog.setInter(this)
                durationorClassDialog.show()
            }
            R.id.rlAudio -> {           // 音频课堂
                // Tapping the type already active does nothing. Otherwise the form is rebuilt and
                // switchClassType clears the audience, so any type change drops the picked classes
                // and teachers.
                if (classType == 1)   return
                classType = 1
                showView()
                switchClassType(false)

            }
            R.id.rlVideo -> {           // 视频课堂
                if (classType == 2)   return
                classType = 2
                showView()
                switchClassType(false)
            }
            R.id.rlWisdom -> {          // 智慧课堂
                if (classType == 4)   return
                classType = 4
                showView()
                switchClassType(true)
            }
            // Switching back to class audience drops the picked teachers. If exactly one open
            // class exists it is selected at once, and for video the record head is re-read
            // because assistant availability depends on the selected classes.
            R.id.llStudent ->{           // 按学生选择
                if (!listenerIsStudent){
                    listenerIsStudent = true
                    ivStudent.isSelected = true
                    ivTeacher.isSelected = false

                    teachers?.clear()
                    showSelectContent(getString(R.string.build_class_select_class), NORMAL_COLOR)

                    if (listAllClassFilter.size == 1){      // 如果只有一个班级
                        listClass.clear()
                        listClass.addAll(listAllClassFilter)
                        showSelectContent(listClass.get(0).groupName, SELECT_COLOR)
                        if (classType == 2) {
                            initRecordHead()
                        }
                    }
                }
            }
            // Teacher audience empties listClass and resets the record head to none. Assistant
            // recording reads its assistants from listClass, which is now empty.
            R.id.llTeacher ->{           // 按老师选择
                if (listenerIsStudent){
                    listenerIsStudent = false
                    ivStudent.isSelected = false
                    ivTeacher.isSelected = true


                    listClass.clear()
                    showSelectContent(getString(R.string.select_teacher), NORMAL_COLOR)
                    recordValue = 0
                    tvRecordSet.setText(R.string.record_head_no)
                }
            }
            R.id.tvBuild -> {           // 创建课堂
                // This local shadows the field. A tap is accepted only when at least 1500 ms have
                // passed since the last accepted one; for example, taps at 1000 ms and 2000 ms
                // count as one build.
                val clickTime = System.currentTimeMillis()
                if (clickTime - this.clickTime >= 1500) {       // 防止重复点击
                    this.clickTime = clickTime
                    buildClass()
                }
            }
            R.id.llSelectObject -> {     // 选择班级或者老师
                if (listenerIsStudent) {
                    // A single open class is preselected before the picker opens. The picker gets
                    // all open classes plus the current selection and answers with class_list
                    // under SELECT_CLASS.
                    if (listAllClassFilter.size == 1){
                        listClass.clear()
                        listClass.addAll(listAllClassFilter)
                        showSelectContent(listClass.get(0).groupName, SELECT_COLOR)
                        if (classType == 2) {
                            initRecordHead()
                        }
                    }

                    val intent = Intent(this, PhoneSelectClassActivity::class.java)
                    intent.putExtra(PhoneSelectClassActivity.LIST_ALL_CLASS, listAllClassFilter)
                    intent.putExtra(PhoneSelectClassActivity.LIST_SELECTED_CLASS, listClass)
                    startActivityForResult(intent, SELECT_CLASS)

                } else {
                    val intent = Intent(this, TeacherPickActivity::class.java)
                    // An empty list is created if needed, so the picker always receives one under
                    // the "teachers" key; the result comes back under the same key.
                    if (teachers == null) {
                        teachers = ArrayList()
                    }
                    intent.putExtra("teachers", teachers)
                    startActivityForResult(intent, SELECT_TEACHER)
                }
            }
            // The record-head row and the interaction row open the same dialog. It is told whether
            // the class is audio, whether it edits recording, and the row's current label text.
            R.id.rlRecordSet, R.id.rlInteractionSet -> {
                val isAudio = if (classType == 1) true else false
                val isRecord = if (v?.id == R.id.rlRecordSet) true else false
                val textView = if (isRecord) tvRecordSet else tvInteractionSet
                val text = textView.text.toString()
                // For the interaction row isEnable is always true. For the record row it is true
                // unless exactly one selected class has an assistant.
                val isEnable = if (!isRecord) true else if (!assistantCountIsOne()) true else false




                val dialog = SelectCountOrResolvingPower(mContext, isAudio, isRecord, isEnable, text)
                dialog.setInter(object: SelectCountOrResolvingPower.SelectedDurationorClassResult {
                    // Video result: counts 13 and 14 are sent as one user (priceUserNum 1), and
                    // other counts pass through, so count 12 gives 12. The tip text is then chosen
                    // by matching the new label against the known entries.
                    override fun videoCount(content: String, count: Int, fenbianlv: Int) {
                        Log.e("设置互动人数或者录制头像",
                            "视频设置 "+content  + "  " + count)
                        selectedOnLineNum = count
                        if (count == 13 || count == 14) {
                            priceUserNum = 1
                        } else {
                            priceUserNum = count
                        }
                        sharpness = fenbianlv
                        tvInteractionSet.text = content
                        when(tvInteractionSet.text){
                            "1v1" -> tvInteractionTip.text = getString(R.string.online_count_video_11)
                            "1v6" -> tvInteractionTip.text = getString(R.string.online_count_video_16)
                            "1v12" -> tvInteractionTip.text = getString(R.string.online_count_video_112)
                            getString(R.string.video_online_high) -> tvInteractionTip.text = getString(R.string.online_count_video_11high)
                            getString(R.string.video_online_super) -> tvInteractionTip.text = getString(R.string.online_count_video_11super)
                        }
                    }
                    // Audio result: the count is stored as is and the tip follows the label, multi
                    // or one.
                    override fun audioCount(content: String, count: Int) {
                        Log.e("设置互动人数或者录制头像", "音频设置 "+content  + "  " + count)
                        priceUserNum = count
                        tvInteractionSet.text = content
                        when(tvInteractionSet.text){
                            getString(R.string.audio_online_multi) -> tvInteractionTip.text = getString(R.string.online_count_audio_multi)
                            getString(R.string.audio_online_one) -> tvInteractionTip.text = getString(R.string.online_count_audio_one)
                        }
                    }
                    // Stores the chosen record head in recordValue and writes 0 to
                    // AppLike.recordHead.
                    override fun selectPowers(content: String, powers: Int) {
                        Log.e("设置互动人数或者录制头像","录制头像 "+content  + "  " + powers)
                        recordValue = powers
                        AppLike.getAppLike().recordHead = 0
                        tvRecordSet.setText(content)
                    }
                    override fun cancelSelect() {
                        Log.e( "设置互动人数或者录制头像","取消")
                    }
                })
                dialog.show()
            }
        }
    }

    fun unSelectedAll() {
        ivAudio.isSelected = false
        ivVideo.isSelected = false
        ivWisdom.isSelected = false
    }

    /**
     * Selected classes; buildClassReq sends their ids as groupIds and scans them for assistants.
     */
    var listClass = ArrayList<TeacherGroupEntity>()         //  标记选中的班级和名字
    /**
     * Simultaneous seat count sent for audio and video; the wisdom type sends a fixed 15 instead.
     */
    var priceUserNum = 1                                    // 互动同时人数
    var sharpness = 0                                       // 清晰度
    /**
     * Record-head choice: 0 none, 1 the current user, 2 an assistant of the selected classes.
     */
    var recordValue = 0                                     // 录制头像

    /**
     * Filled from the server reply and only appended to. processMyClass derives listAllClassFilter
     * from it.
     */
    var listAllClass = ArrayList<TeacherGroupEntity>()         //  所有班级包括结束的
    var listAllClassFilter = ArrayList<TeacherGroupEntity>()         //  所有班级中未结束的
    /**
     * Last raw count chosen in the video dialog, kept apart from priceUserNum, which maps 13 and
     * 14 to 1.
     */
    var selectedOnLineNum = 0

    /**
     * Loads the teacher's groups on an io thread. liveIdList is shared with ClassMessageFlatMap,
     * and GenerateList.generateList then builds entries from that list and the returned groups.
     * Results are handled on the main thread, and ClassMessageError gets failures.
     */
    fun getClassMessage() {
        val liveIdList = ArrayList<Int>()
        RetrofitHelper.getService().mySimpleGroupInfo(TeacherGroupReq())
            .subscribeOn(Schedulers.io())
            .flatMap(ClassMessageFlatMap(liveIdList))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<TeacherGroupEntity>>{
                // 处理班级数组
                listAllClass.addAll(GenerateList.generateList(liveIdList, it))
                processMyClass()
                if (listAllClassFilter.size == 1){      // 如果只有一个班级
                    showSelectContent(listAllClassFilter[0].groupName, SELECT_COLOR)
                }
            }, ClassMessageError)
    }
    /*****
     * 处理班级名称
     */
    fun processMyClass() {
        listAllClassFilter.clear()
        for(teacherGroup in listAllClass){
            teacherGroup.buildClassTime = classStartTime

            if (!teacherGroup.isEnd){
                listAllClassFilter.add(teacherGroup)
            }
        }

        if(listClass.size != 0){
            val removeList = ArrayList<TeacherGroupEntity>()
            for(teacherGroup in listClass){
                teacherGroup.buildClassTime = classStartTime

                if (teacherGroup.isEnd){
                    removeList.add(teacherGroup)
                }
            }
            listClass.removeAll(removeList)
            if (listClass.size == 0) {
                showSelectContent(getString(R.string.build_class_select_class), NORMAL_COLOR)
            } else {
                val stringBuilder = StringBuilder()
                // Joins the names with commas and no trailing comma; for example, groups A, B and
                // C show as "A,B,C".
                for(i in 0..listClass.size - 1) {
                    if (i == listClass.size - 1) {
                        stringBuilder.append(listClass.get(i).groupName)
                    }else {
                        stringBuilder.append(listClass.get(i).groupName).append(",")
                    }
                }
                showSelectContent(stringBuilder.toString(), SELECT_COLOR)
            }
        }

        // In class mode, zero open classes shows the prompt and exactly one replaces the selection
        // with that class. With two or more, the pruned selection from above stays.
        if (listenerIsStudent) {
            if (listAllClassFilter.size == 0) {
                showSelectContent(getString(R.string.build_class_select_class), NORMAL_COLOR)
            }else if (listAllClassFilter.size == 1){
                // 如果只有一个班级
                listClass.clear()
                listClass.addAll(listAllClassFilter)
                showSelectContent(listAllClassFilter[0].groupName, SELECT_COLOR)
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a tip: empty title, start more than
     * five minutes in the past, zero duration, then an empty audience for the current mode. Only
     * when all pass does isDateValid continue the chain.
     */
    fun buildClass() {

        if (TextUtils.isEmpty(etClassName.text)) {
            showTip(R.string.build_class_tip_no_title)
            return
        }

        // 5 * 60 * 1000 is 300000 ms; for example, a start of 10:00:00 is still accepted until
        // 10:05:00.
        if (classStartTime < System.currentTimeMillis() - 5 * 60 * 1000) {
            showTip(R.string.build_class_tip_time)
            return
        }

        if (classDuration == 0) {
            showTip(R.string.build_class_select_duration_please)
            return
        }

        if (listenerIsStudent) {

            if (listClass.size == 0) {
                showTip(R.string.build_class_tip_no_class)
                return
            }
        } else {
            if (teachers == null || teachers?.size == 0) {
                showTip(R.string.build_class_tip_no_teacher)
                return
            }
        }

        isDateValid()
    }

    /**
     * Wrapped in runOnUiThread because isDateValid calls this from a subscriber observing on an io
     * thread.
     */
    fun showTip(stringId: Int) {
        runOnUiThread {
            var dialog = TeacherTipsDialog(mContext, R.style.customDialog, getString(stringId))
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * Only users in class mode whose org attribute is 1 are checked against the server's time
     * limits; everyone else goes straight to conflictClass.
     */
    fun isDateValid() {
        val isSuper = listenerIsStudent && AppLike.getAppLike().getUser() != null && AppLike.getAppLike().getUser().myOrg.attribute == 1

        if (!isSuper)
        {
            conflictClass()
            return
        }

        // This chain observes on io rather than the main thread, so tips go through runOnUiThread
        // and conflictClass is started from that io thread.
        RetrofitHelper.getService().getLimitTime(AppLike.getAppLike().token)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(Consumer<GetLimitTimeResp> {
                // Order of outcomes: no limit skips all checks; a full limit blocks; a start that
                // fails isValid blocks with the holiday tip; anything else falls through to the
                // hour window check.
                if (it.isNoTimeLimit) {
                    conflictClass()
                }
                else if (it.isAllLimit) {
                    showTip(R.string.alllimit_time_tip)
                    return@Consumer
                }else if (!it.isValid(classStartTime)) {
                    showTip(R.string.holiday_time_tip)
                    return@Consumer
                }
                else {
                    // The allowed hours default to 6 and 21 unless the server sends at least two
                    // values, in which case the first two are used as start and end.
                    var startTime = 6
                    var endTime = 21
                    if (it.hours != null && it.hours.size >= 2) {
                        startTime = it.hours[0]
                        endTime = it.hours[1]
                    }

                    // The product classDuration * 60 * 1000 is Int arithmetic widened after
                    // multiplying; for example, 45 minutes adds 2,700,000 ms. The class must start
                    // no earlier than getAppointTime for startTime and finish no later than the
                    // one for endTime.
                    val classFinishTime = classStartTime + classDuration * 60 * 1000
                    if (classStartTime < TimeUtil.getAppointTime(classStartTime, startTime) || classFinishTime > TimeUtil.getAppointTime(classStartTime, endTime)) {
                        showTip(R.string.finish_time_tip)
                        return@Consumer
                    } else {
                          conflictClass()
                        }
                    }

            }, IsDateValidError)
    }

    /**
     * Asks the server for clashes of the current user's id between the start time and start plus
     * duration. ConflictClassResponse receives this activity so it can continue from the reply.
     */
    fun conflictClass() {
        val conflictLiveReq = ConflictLiveReq()

        conflictLiveReq.startTime = classStartTime
        conflictLiveReq.endTime = classStartTime + classDuration * 60 * 1000
        conflictLiveReq.teacherId = AppLike.getAppLike().getUser().getId()

        RetrofitHelper.getService().getConflictLive(conflictLiveReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConflictClassResponse(this), ConflictClassError)
    }

    /**
     * Maps the form fields into the request. Every selected class adds its id, and each non-zero
     * assistantId is added with a "302_" prefix.
     */
    fun buildClassReq(): BuildNewClassReq {
        val buildNewClassReq = BuildNewClassReq()
        buildNewClassReq.desc = etClassDes.text.toString()
        buildNewClassReq.topic = etClassName.text.toString()
        buildNewClassReq.startTime = classStartTime
        buildNewClassReq.endTime = classStartTime + classDuration * 60 * 1000

        val groupIds = ArrayList<Int>()
        val assistants = ArrayList<String>()
        for (g in listClass) {
            groupIds.add(g.id)
            if (g.assistantId != 0)
                assistants.add("302_" + g.assistantId)
        }

        buildNewClassReq.assistants = assistants
        buildNewClassReq.groupIds = groupIds
        // groupType 1 means the audience is classes, 2 means it is the chosen teachers.
        if (listenerIsStudent) {
            buildNewClassReq.groupType = 1
        } else {
            buildNewClassReq.groupType = 2
        }

        // Per class type, mediaType and vendorType are: audio 1 and 1, video 2 and 2, wisdom 18
        // and 2.
        when (classType) {
            2 -> buildNewClassReq.mediaType = 2
            1 -> buildNewClassReq.mediaType = 1
            4 -> buildNewClassReq.mediaType = 18
        }

        buildNewClassReq.speakerId = AppLike.getAppLike().getUser().getMyid()
        buildNewClassReq.speakerType = AppLike.getAppLike().getUser().getMytype()

        when(classType) {
            1     -> { // 音频
                buildNewClassReq.vendorType = 1
            }
            2     -> { // 视频
                buildNewClassReq.vendorType = 2
            }
            4     -> { // 智慧课堂
                buildNewClassReq.vendorType = 2
            }
        }

        // Audio sends only the seat count, video also sends sharpness, and wisdom ignores both
        // form values and sends 15 and 30.
        when(classType) {
            1     -> { // 音频
                buildNewClassReq.priceUserNum = priceUserNum
            }
            2     -> { // 视频
                buildNewClassReq.priceUserNum = priceUserNum
                buildNewClassReq.sharpness = sharpness
            }
            4     -> { // 智慧课堂
                buildNewClassReq.priceUserNum = 15
                buildNewClassReq.sharpness = 30
            }
        }

        // Teacher audience sends each teacher id with a "0_" prefix; in class mode listeners is
        // left unset.
        if (!listenerIsStudent) {
            val listeners = ArrayList<String>()
            if (teachers != null) {
                for (t in teachers!!) {

                    listeners.add("0_" + t.id)
                }
            }
            buildNewClassReq.listeners = listeners
        }

        // The recorded avatar is sent only when supportRecordHead allows it. For video, 1 sends
        // the user id, 2 sends the assistant of the last selected class that has one because the
        // loop keeps overwriting, and 0 sends nothing. The wisdom type always sends the user id.
        if (classType == 2 && BuildClassOperation.supportRecordHead()) {
            when (recordValue) {
                1 -> {
                    val user = AppLike.getAppLike().getUser()
                    buildNewClassReq.recordAvator = "${user.id}"
                }

                2 -> {
                    for (group in listClass) {
                        if (group.assistantId != 0)
                            buildNewClassReq.recordAvator = "${group.assistantId}"
                    }
                }
            }
        }

        if (classType == 4 && BuildClassOperation.supportRecordHead()) {

            val user = AppLike.getAppLike().getUser()
            buildNewClassReq.recordAvator = "${user.id}"

        }

        return buildNewClassReq
    }

    /**
     * Builds the request from the current fields and posts it on io. BuildNewClassResponse and
     * BuildNewClassError each receive this activity and handle the reply on the main thread.
     */
    fun buildNewClass() {
        val buildNewClassReq = buildClassReq()
        RetrofitHelper.getService().newLiveClass(buildNewClassReq).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BuildNewClassResponse(this), BuildNewClassError(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An empty class_list leaves the earlier selection untouched. A new selection drops
        // assistant recording unless it has exactly one class with an assistant.
        if (requestCode == SELECT_CLASS) {
            if (data == null)   return
            val classList = data.getSerializableExtra("class_list") as ArrayList<TeacherGroupEntity>
            if (classList.size != 0) {
                listClass.clear()
                listClass.addAll(classList)
                val stringBuilder = StringBuilder()
                for(i in 0..listClass.size - 1) {
                    if (i == listClass.size - 1) {
                        stringBuilder.append(listClass.get(i).groupName)
                    }else {
                        stringBuilder.append(listClass.get(i).groupName).append(",")
                    }
                }
                showSelectContent(stringBuilder.toString(), SELECT_COLOR)

                if (!assistantCountIsOne() && recordValue == 2) {
                    recordValue = 0
                    tvRecordSet.setText(R.string.record_head_no)
                }
            }
        } else if(requestCode == SELECT_TEACHER) {
            if (data == null)   return
            val teacherList = data.getSerializableExtra("teachers") as ArrayList<GetTeacherResp.TeacherInfo>
            // The returned teachers replace the held list. The label is refreshed only when the
            // list is non-empty, so an empty result keeps the previous text.
            if (teachers == null) {
                teachers = teacherList
            } else {
                teachers!!.clear()
                teachers!!.addAll(teacherList)
            }

            if(teachers!!.size != 0) {
                val stringBuilder = StringBuilder()
                for(i in 0..teachers!!.size - 1) {
                    if (i == teachers!!.size - 1) {
                        stringBuilder.append(teachers!![i].name)
                    }else {
                        stringBuilder.append(teachers!![i].name).append(",")
                    }
                }
                showSelectContent(stringBuilder.toString(), SELECT_COLOR)
            }
        }
    }

    /**
     * Sets priceUserNum and sharpness from the stored settings for the current type. For video,
     * the codes map as 1 to 1/10, 6 to 6/10, 12 to 12/10, 13 to 1/20 and 14 to 1/30. The wisdom
     * type leaves both fields unchanged.
     */
    fun initOnlineCount() {
        when(classType) {
            1     -> { // 音频
                priceUserNum = AppLike.getAppLike().getAudioOnlineCount()
            }
            2     -> { // 视频
                val videoCount = AppLike.getAppLike().getVideoMessage()
                // videoCount is read once, so each check tests the original value. Codes 12, 13
                // and 14 are stored back as 6 when their feature flag is off, and the when below
                // rereads the stored value.
                if (!BuildClassOperation.video1to12() && videoCount == 12) {
                    AppLike.getAppLike().setVideoMessage(6)
                }

                if (!BuildClassOperation.video1to1High() && videoCount == 13) {
                    AppLike.getAppLike().setVideoMessage(6)
                }

                if (!BuildClassOperation.video1to1High() && videoCount == 14) {
                    AppLike.getAppLike().setVideoMessage(6)
                }

                when(AppLike.getAppLike().getVideoMessage()){     // 1:1 1:6 1:12
                    1 -> {
                        priceUserNum = 1            // 互动人数
                        sharpness = 10       // 分辨率
                    }
                    6 -> {
                        priceUserNum = 6
                        sharpness = 10
                    }
                    12 -> {
                        priceUserNum = 12
                        sharpness = 10
                    }
                    13 -> {
                        priceUserNum = 1
                        sharpness = 20
                    }
                    14 -> {
                        priceUserNum = 1
                        sharpness = 30
                    }
                }
            }
        }
    }

    /**
     * True only when exactly one selected class has a non-zero assistantId. Two classes that each
     * have an assistant, or no assistants at all, give false.
     */
    fun assistantCountIsOne() : Boolean {
        var count = 0
        for (g in listClass) {
            if (g.assistantId != 0) {
                count++
            }
        }

        if (count == 1) {
            return true
        }

        return false
    }

    /**
     * Video only. A stored assistant choice that no longer fits the selection is reset to 0 in
     * AppLike first, then recordValue and the label follow the stored value.
     */
    fun initRecordHead() {
        if (classType == 2) {
            if (!assistantCountIsOne() && AppLike.getAppLike().getRecordHead() == 2) {
                AppLike.getAppLike().setRecordHead(0)
            }
            recordValue = AppLike.getAppLike().getRecordHead()
            when (recordValue) {
                1 -> {
                    tvRecordSet.setText(getString(R.string.record_head_teacher))
                }

                2 -> {      // 只有一个助教时才可用
                    if (assistantCountIsOne()) {
                        tvRecordSet.setText(getString(R.string.record_head_assistant))
                    }
                }

                0   -> {
                    tvRecordSet.setText(getString(R.string.record_head_no))
                }
            }
        }
    }

    /**
     * Sets the text and colour, then posts a layout pass because getLineCount is only known after
     * layout. One line gives a 60 dp row, a 19 dp text margin, 21 dp text height and a 22 dp icon
     * margin; otherwise the values are 76, 17, 42 and 20.
     */
    fun showSelectContent(content: String, color: Int) {
        tvObject.text = content
        tvObject.setTextColor(color)
        tvObject.post{
            val lineCount = tvObject.getLineCount()

            var  layoutParams = llSelectObject.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = Res.dp2px(mContext, if(lineCount == 1) 60f else 76f)
            llSelectObject.layoutParams = layoutParams

            var tvLayoutParams = tvObject.layoutParams as RelativeLayout.LayoutParams
            tvLayoutParams.topMargin = Res.dp2px(mContext, if(lineCount == 1) 19f else 17f)
            tvLayoutParams.height = Res.dp2px(mContext, if(lineCount == 1) 21f else 42f)
            tvObject.layoutParams = tvLayoutParams

            var ivLayoutParams = ivObject.layoutParams as RelativeLayout.LayoutParams
            ivLayoutParams.topMargin = Res.dp2px(mContext, if(lineCount == 1) 22f else 20f)
            ivObject.layoutParams = ivLayoutParams
        }
    }

    /**
     * Resets the audience to class mode and hides the class and teacher toggles for the wisdom
     * type, so wisdom classes always target classes. It then recomputes the seat defaults and
     * reruns processMyClass, which can reselect a single open class.
     */
    fun switchClassType(isWisdom: Boolean) {
        llStudent.visibility = if (isWisdom) View.GONE else View.VISIBLE
        llTeacher.visibility = if (isWisdom) View.GONE else View.VISIBLE

        listClass.clear()
        listenerIsStudent = true
        teachers?.clear()
        ivStudent.isSelected = true
        ivTeacher.isSelected = false

        showSelectContent(getString(R.string.build_class_select_class), NORMAL_COLOR)

        initOnlineCount()
        processMyClass()
    }

}
