/*
 * Lets the user pick a time range for a lesson history list and returns it as start and end epoch
 * milliseconds plus a mode code. onCreate builds the views, then initData reads the incoming
 * "slected_time" extra and presets either a quick range (today, last 7 days, last 30 days) or a
 * custom range parsed from a "start-end" string. Taps on the quick buttons or the two date rows
 * change the shared fields startTime, endTime, function and label. The date picker's callback
 * snaps each picked day with definedStart or defineEnd, then setMax90 caps the span. The OK button
 * requires start before end and then delivers the result by broadcast for students or through
 * MyLiveDataBus otherwise.
 */
package com.briretix.student.lib.liveclass.phone.student;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.liveclass.pad.tearcher.MyLiveDataBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tells the picker callback which row to write: 1 for the start row, 2 for the finish row.
     * onClick sets it before setTime, because the callback reads it only when a date is confirmed.
     */
    private int label = 1;
    private TextView tv_today,tv_week,tv_month,tv_finish_time,tv_start_time;
    private RelativeLayout ll_finish_time,ll_start_time,rl_cancel,rl_ok;
    private TimePickerBuilder pickerBuilder;
    private TimePickerView timePickerView;
    /**
     * Epoch milliseconds, where 0 means not set. The OK check rejects start >= end, so a range
     * with both values at 0, or with only the start picked, cannot be submitted.
     */
    private long startTime=0;
    private long endTime=0;
    /**
     * Mode code sent with the result: 0 today, 1 last 7 days, 2 last 30 days, 3 custom. It stays
     * -1 only while initData has not set it, and initData returns early without setting it when
     * the extra is empty.
     */
    private int function=-1;
    /**
     * These shape and colour pairs are used by initAllView to mark which quick-range button is
     * selected.
     */
    public static final int NORMAL_SHAPE = R.drawable.gray_shape;
    public static final int SELECT_SHAPE = R.drawable.primary_shape;
    public static final int NORMAL_COLOR = Color.parseColor("#333333");
    public static final int SELECT_COLOR = Color.parseColor("#ffffff");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_time);
        initView();
        initData();
    }

    private void initView(){
        tv_today=findViewById(R.id.tv_today);
        tv_week=findViewById(R.id.tv_week);
        tv_month=findViewById(R.id.tv_month);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        rl_cancel=findViewById(R.id.rl_cancel);
        rl_ok=findViewById(R.id.rl_ok);
        rl_cancel.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        ll_start_time=findViewById(R.id.layout_start_time);
        ll_finish_time=findViewById(R.id.layout_finish_time);
        ll_start_time.setOnClickListener(this);
        ll_finish_time.setOnClickListener(this);
        tv_start_time=findViewById(R.id.tv_start_time);
        tv_finish_time=findViewById(R.id.tv_finish_time);
    }

    /**
     * Both times are zeroed first, so any branch that fails to set them leaves the range unset and
     * the OK check rejects it.
     */
    private void initData(){
        startTime=0;
        endTime=0;
        String select_time=getIntent().getStringExtra("slected_time");
        logger.debug("传过来的时间为 "+(TextUtils.isEmpty(select_time)?"空":select_time));
        // With no preset, the screen closes at once and sends no result.
        if(TextUtils.isEmpty(select_time)){
            finish();
            return;
        }
        // The extra is matched against the same localized strings the quick buttons show, so the
        // caller must send that exact text for a preset to be recognised.
        if(TextUtils.equals(select_time,getString(R.string.today))){
            initAllView(tv_today);
            getToday();
            function=0;
        }else if(TextUtils.equals(select_time,getString(R.string.this_week))){
            initAllView(tv_week);
            recentSevenDays();
            function=1;
        }else if(TextUtils.equals(select_time,getString(R.string.this_month))){
            initAllView(tv_month);
            recentAMonth();
            function=2;
        }else{
            // A custom value must be two dot-separated dates joined by '-', such as
            // "yyyy.MM.dd-yyyy.MM.dd". change turns it into two "yyyy-MM-dd" strings for the
            // labels and the parser. A value with no '-' gives a single-element list, and then
            // get(1) throws before the try block is reached.
            List<String> timeList=change(select_time);
            tv_start_time.setText(timeList.get(0));
            tv_finish_time.setText(timeList.get(1));
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails, the labels still show the text but both times stay 0, and function
            // is still set to 3.
            try {
                Date select_start=format.parse(timeList.get(0));
                Date select_end=format.parse(timeList.get(1));
                // The start is snapped to 00:00:00 of its day and the end to 23:55:00, the same
                // rule the picker uses.
                startTime=definedStart(select_start);
                endTime=defineEnd(select_end);
                log("选择的时间为--"+startTime+"\n"+endTime);
            } catch (Exception e) {
                log("格式转换错误"+e.toString());
            }
            function=3;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_today://今天
                function=0;
                initAllView(tv_today);
                getToday();
                break;
            case R.id.tv_week://最近7天
                function=1;
                initAllView(tv_week);
                recentSevenDays();
                break;
            case R.id.tv_month://最近30天
                function=2;
                initAllView(tv_month);
                recentAMonth();
                break;
            // Passing null to initAllView clears every quick-button highlight. Leaving a preset
            // mode zeroes both times, so a preset bound is never mixed with a single picked date.
            case R.id.layout_start_time://点击开始时间
                initAllView(null);
                label=1;
                if(function!=3){
                    function=3;
                    startTime=0;
                    endTime=0;
                }
                setTime();
                break;
            case R.id.layout_finish_time://点击结束时间
                initAllView(null);
                label=2;
                if(function!=3){
                    function=3;
                    startTime=0;
                    endTime=0;
                }
                setTime();
                break;
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.rl_ok:
                // This also rejects a custom range where only one row has been picked, because the
                // other value is still 0.
                if(startTime>=endTime){
                    Toast.makeText(this,setString(R.string.time_tips),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Students get a "select_time_historylesson" broadcast with long extras startTime
                // and endTime and an int function. Other users get one comma-joined string on the
                // "refreshHistoryList" channel, for example startTime + "," + endTime + ",3" for a
                // custom range.
                if (appLike.isStudent()){
                    finish();
                    Intent intent=new Intent("select_time_historylesson");
                    intent.putExtra("startTime",startTime);
                    intent.putExtra("endTime",endTime);
                    intent.putExtra("function",function);
                    sendBroadcast(intent);
                } else {
                    MyLiveDataBus.get().with("refreshHistoryList").setValue(startTime+","+endTime+","+function);
                    finish();
                }
                break;
        }
    }

    /**
     * Builds a new picker on every tap. It opens on today's date, and label decides which row the
     * confirmed date fills.
     */
    private void setTime(){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year=startDate.get(Calendar.YEAR);
        // Calendar months are 0-based, so (year-3, 0, 1) is 1 January three years back and
        // (year+2, 11, 31) is 31 December two years ahead. For a current year Y, the picker allows
        // Y-3 through Y+2.
        startDate.set(year-3, 0, 1);
        endDate.set(year+2, 11, 31);
        // setType shows only the year, month and day wheels, so the hour, minute and second labels
        // below never appear. Each confirmed date is snapped to the day's bounds before setMax90
        // adjusts the other end.
        pickerBuilder = new TimePickerBuilder(this,new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (label){
                    case 1://开始时间
                        tv_start_time.setText(getTime(date));
                        startTime = definedStart(date);
                        setMax90(true);
                        break;
                    case 2://结束时间
                        tv_finish_time.setText(getTime(date));
                        endTime = defineEnd(date);
                        setMax90(false);
                        break;
                    default:break;
                }
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setCancelText(setString(R.string.cancel))
                .setSubmitText(setString(R.string.ok))
                .setTitleSize(15)
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setSubmitColor(Color.rgb(3,199,119))
                .setCancelColor(Color.rgb(3,199,119))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLabel(setString(R.string.year),
                        setString(R.string.month),
                        setString(R.string.day),
                        "时",
                        "分",
                        "秒")
                .isCenterLabel(false)
                .isDialog(true);
        timePickerView=pickerBuilder.build();
        // The picker runs as a dialog. Its container is stretched to full width and its window is
        // anchored to the bottom with a slide animation and a light dim.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置灰度值
            }
        }
        timePickerView.show();
    }
    /**
     * Uses the same "yyyy-MM-dd" pattern that initData parses, so the row labels and the parsed
     * custom ranges stay in one format.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    private String setString(int id){
        return getResources().getString(id);
    }
    /**
     * Today's range runs from 00:00:00 to 23:55:00, matching what definedStart and defineEnd give
     * for a single picked day.
     */
    private void getToday(){
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,55);
        cal.set(Calendar.SECOND,0);
        Date end = cal.getTime();
        endTime=end.getTime();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        Date beginTime = cal.getTime();
        startTime=beginTime.getTime();
        log("今日--"+startTime+"\n"+endTime);
    }
    /**
     * The start is today's midnight minus 3600000 * 24 * 7 = 604,800,000 ms, which is seven
     * 24-hour days and fits in an int. The end is the current moment, not 23:55.
     */
    public void recentSevenDays(){
        Date date = new Date();
        endTime = date.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        Date re_sev_beginTime = calendar.getTime();
        startTime = re_sev_beginTime.getTime()-3600000*24*7;
    }
    /**
     * The start is today's midnight moved back 30 calendar days with Calendar.add, which handles
     * month boundaries. The end is the current moment.
     */
    public void recentAMonth(){
        Date date = new Date();
        endTime = date.getTime();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date beginTime = c.getTime();//当天

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginTime);
        calendar.add(Calendar.DATE, -30);//向前推30天
        Date result = calendar.getTime();
        startTime = result.getTime();
    }
    private void log(String msg){
        Log.e("时间",msg);
    }
    /**
     * Splits on '-' and then turns dots into dashes. For example, "yyyy.MM.dd-yyyy.MM.dd" becomes
     * ["yyyy-MM-dd", "yyyy-MM-dd"]. A value with more dashes gives more elements, and initData
     * reads only the first two.
     */
    private List<String> change(String name){
        String[] temp=name.split("-");
        List<String> timeList=new ArrayList<>();
        for(int i=0;i<temp.length;i++){
            String s=temp[i].replace('.','-');
            timeList.add(s);
        }
        return timeList;
    }
    /**
     * Returns the epoch milliseconds of 00:00:00 on the given date's day in the device time zone.
     */
    private long definedStart(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        return calendar.getTime().getTime();
    }
    /**
     * Returns the epoch milliseconds of 23:55:00 on the given date's day, the end bound used for
     * picked and preset days.
     */
    private long defineEnd(Date date){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 55);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime().getTime();
    }
    /**
     * Resets all three quick buttons to the normal look, then highlights the given one. Passing
     * null leaves none selected, as the custom date rows do.
     */
    private void initAllView(TextView textView){
        tv_today.setTextColor(NORMAL_COLOR);
        tv_today.setBackgroundResource(NORMAL_SHAPE);
        tv_week.setTextColor(NORMAL_COLOR);
        tv_week.setBackgroundResource(NORMAL_SHAPE);
        tv_month.setTextColor(NORMAL_COLOR);
        tv_month.setBackgroundResource(NORMAL_SHAPE);
        if (textView!=null){
            textView.setTextColor(SELECT_COLOR);
            textView.setBackgroundResource(SELECT_SHAPE);
        }
    }
    /**
     * 7,776,000,000 ms is 90 × 86,400,000, which is 90 days. If a new start leaves the end more
     * than 90 days later, the end is pulled to start + 90 days and then snapped to 23:55. For
     * example, with a start at day D 00:00 and an end 100 days later, the end becomes D+90 at
     * 23:55, so the span can reach 90 days and 23 h 55 min. A new end moves the start the same
     * way.
     */
    private void setMax90(boolean isStart){
        if (isStart){
            if ((endTime-startTime)>7776000000L){
                endTime=startTime+7776000000L;
                Date date=new Date(endTime);
                tv_finish_time.setText(getTime(date));
                endTime = defineEnd(date);
            }
        }else {
            if ((endTime-startTime)>7776000000L){
                startTime=endTime-7776000000l;
                Date date=new Date(startTime);
                tv_start_time.setText(getTime(date));
                startTime = definedStart(date);
            }
        }
    }
}
