/*
 * Second step of class creation: shows a begin date (today) and an end date (30 days later), lets
 * the user change either one through a date picker, and toggles optional per-round and total
 * question counts. On submit it checks the dates and counts, then sends them to
 * DataService.addGroup along with the name and description taken from the activity intent extras.
 * The reply arrives as a "group add" or "group add fail" broadcast. A receiver registered in
 * onCreate and unregistered in onDestroy catches it. Success sets a result with close=true and
 * finishes the activity.
 */
package com.briretix.student.lib.classfunction.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.view.MyToast;
import com.briretix.util.TimeUtil;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class TCreateGroupDateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; TCreateGroupNameFragment uses these same fields when it
     * launches this screen, so both sides share the key strings.
     */
    static String GroupName_Extra = "GroupName_Extra";
    static String GroupDescription_Extra = "GroupDescription_Extra";
    View view;
    Logger logger = Logger.getLogger(TCreateGroupDateFragment.class);
    Context context;

    TextView groupActiveEnd;
    TextView groupActiveBegin;
    LinearLayout ll_question_per_num;
    LinearLayout ll_question_total_num;
    LinearLayout ll_group_question_num; //出题数量设置
    TextView et_question_per_num;
    TextView et_question_total_num;
    View v_group_question_num_arrow; //出题数量设置的箭头

    String groupNameStr = "";
    String groupDescriptionStr = "";
    /**
     * Set to the begin or end TextView just before a date picker opens; the shared mdateListener
     * compares against it by reference to decide which date triple to update.
     */
    TextView pickingView;
    /**
     * Begin date parts. The month is 0-based as Calendar and DatePickerDialog use it, and 1 is
     * added only when formatting.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * End date parts, using the same 0-based month convention as the begin fields.
     */
    int mYearEnd;
    int mMonthEnd;
    int mDayEnd;
    Dialog dialog;

    /**
     * True means the count rows are currently hidden, because each toggle flips the flag before
     * applying it. It starts false, and the call in onCreateView flips it to true and hides the
     * rows.
     */
    boolean questionNumberSetting = false; //出题数量设置，默认隐藏


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Handles the server reply to addGroup. The data extra is JSON. Code 0 means created and
        // 1004 means a class with that name already exists. Any other code, or a missing code
        // (defaulting to -1), shows a generic failure. A body that is not valid JSON is caught and
        // nothing is shown.
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("group add".equals(action))
                {
                    String msg = intent.getStringExtra("data");
                    try {
                        JSONObject reply = new JSONObject(msg);
                        int code = reply.optInt("code", -1);
                        if (code == 0) {
                            Intent data = new Intent();
                            data.putExtra("close", true);
                            // Result code 0 with close=true is what the name fragment's listener
                            // checks for request 0 so it can finish its own activity, which closes
                            // both creation screens together.
                            getActivity().setResult(0, data);
                            getActivity().finish();
                        } else if (code == 1004) {
                            MyToast.makeText(getActivity(), R.string.group_name_equal, Toast.LENGTH_LONG).show();
                        } else {
                            MyToast.makeText(getActivity(), R.string.group_add_fail, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.toString();
                    }
                } else if ("group add fail".equals(action)) {
                    MyToast.makeText(getActivity(), R.string.group_add_fail, Toast.LENGTH_LONG).show();
                }
            }
        };
        // Name and description come from the hosting activity's intent, where the name screen puts
        // them; each is null if its extra is absent.
        groupNameStr = getActivity().getIntent().getStringExtra(GroupName_Extra);
        groupDescriptionStr = getActivity().getIntent().getStringExtra(GroupDescription_Extra);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("group add");
        iFilter.addAction("group add fail");
        // Only broadcasts from senders holding the com.briretix.P_hx permission are delivered.
        getActivity().registerReceiver(recv, iFilter, "com.briretix.P_hx", null);
    }

    BroadcastReceiver recv;

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate; without this the receiver would stay
        // registered after the fragment is destroyed.
        if (recv != null) {
            getActivity().unregisterReceiver(recv);
        }
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logger.debug(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_create_group_date, container, false);
        // The back bar's id comes from another module's R class and the view may be absent from
        // the layout, hence the null check.
        View bar = view.findViewById(cn.hxonline.yxt.R.id.rlBack);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.setOnClickListener(this);
        }
        TextView title = view.findViewById(R.id.headerTitle);
        if (title != null) {
            title.setText(getText(R.string.create_class));
        }
        view.findViewById(R.id.group_add).setOnClickListener(this);
        view.findViewById(R.id.group_add).setOnClickListener(this);
        view.findViewById(R.id.group_active_end).setOnClickListener(this);
        view.findViewById(R.id.group_active_begin).setOnClickListener(this);
        view.findViewById(R.id.ll_group_question_num).setOnClickListener(this);
        groupActiveEnd = view.findViewById(R.id.group_active_end);
        groupActiveBegin = view.findViewById(R.id.group_active_begin);

        //出题设置参数
        ll_question_per_num = view.findViewById(R.id.ll_question_per_num);
        ll_question_total_num = view.findViewById(R.id.ll_question_total_num);
        ll_group_question_num = view.findViewById(R.id.ll_group_question_num);
        et_question_per_num = view.findViewById(R.id.et_question_per_num);
        et_question_total_num = view.findViewById(R.id.et_question_total_num);
        v_group_question_num_arrow = view.findViewById(R.id.v_group_question_num_arrow);
        // Called once here so the screen starts with the count rows hidden (the flag goes from
        // false to true).
        showOrHiddenQuestionNumSetting();

        // Default range: begin is today and end is 30 days later. For example, day 20 of a 31-day
        // month gives an end of day 19 of the next month.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mMonthEnd = (mMonthEnd + 1) % 12;
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.DAY_OF_MONTH, 30);
        mYearEnd = cal.get(Calendar.YEAR);
        mMonthEnd = cal.get(Calendar.MONTH);
        mDayEnd = cal.get(Calendar.DAY_OF_MONTH);

        // Undoing the +30 brings the calendar back to today. It is then moved to day 1 of month
        // mMonthEnd in today's year, so getActualMaximum returns that month's length. Setting day
        // 1 first keeps the month change from rolling over, as day 31 moved into a 30-day month
        // would.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        cal.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        cal.set(Calendar.MONTH, mMonthEnd);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Caps the end day at that length; for example, an end day of 31 checked against a 30-day
        // month becomes 30.
        if (mDayEnd > lastDay) {
            mDayEnd = lastDay;
        }

        formatTime();
        return view;
    }

    /**
     * Writes both dates as zero-padded year-month-day text. onClick compares these strings
     * directly, which follows date order only because padding keeps every field a fixed width,
     * e.g. "-09-30" sorts before "-10-01".
     */
    public void formatTime() {
        groupActiveBegin.setText(String.format("%4d-%02d-%02d", mYear, mMonth + 1, mDay));
        groupActiveEnd.setText(String.format("%4d-%02d-%02d", mYearEnd, mMonthEnd + 1, mDayEnd));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Gives the same output as formatTime; the date listener calls it after updating either
     * triple, so both labels are rewritten each time.
     */
    private void formatEndTime() {
        groupActiveBegin.setText(String.format("%4d-%02d-%02d", this.mYear, this.mMonth + 1, this.mDay));
        groupActiveEnd.setText(String.format("%4d-%02d-%02d", this.mYearEnd, this.mMonthEnd + 1, this.mDayEnd));
    }


    //点击显示或隐藏出题数量设置
    public void showOrHiddenQuestionNumSetting() {
        // Shows the rows when the flag is true and hides them otherwise, flipping the flag each
        // time; the arrow switches between the upper drawable (shown) and the lower one (hidden).
        if (questionNumberSetting) {
            questionNumberSetting = false;
            //显示
            v_group_question_num_arrow.setBackgroundResource(R.drawable.arrow_gray_upper);
            ll_question_per_num.setVisibility(View.VISIBLE);
            ll_question_total_num.setVisibility(View.VISIBLE);
        } else {
            questionNumberSetting = true;
            //隐藏
            v_group_question_num_arrow.setBackgroundResource(R.drawable.arrow_gray_lower);
            ll_question_per_num.setVisibility(View.GONE);
            ll_question_total_num.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the header back bar, both date labels, the question-count header
        // and the submit button.
        switch (v.getId()) {
            case R.id.group_active_begin:
                pickingView = groupActiveBegin;
                // The picker opens on the stored begin date, and mdateListener writes the chosen
                // date back.
                dialog = new DatePickerDialog(context, R.style.MyDatePickerTheme, mdateListener, mYear, mMonth, mDay);
                dialog.show();
                break;
            case R.id.ll_group_question_num: // 题目数量设置
                showOrHiddenQuestionNumSetting();
                break;
            case R.id.group_add:
                String begin = groupActiveBegin.getText().toString();
                // Begin must not be earlier than today: the label text is compared as a string
                // with the first 10 characters of TimeUtil.getDateNowS().
                String today = TimeUtil.getDateNowS().substring(0, 10);
                if (begin.compareTo(today) < 0) {
                    MyToast.makeText(getActivity(), R.string.group_err_begin, Toast.LENGTH_LONG).show();
                    return;
                }
                String end = groupActiveEnd.getText().toString();
                // A begin date equal to the end date is allowed; only a begin after the end is
                // rejected.
                if (begin.compareTo(end) > 0) {
                    MyToast.makeText(getActivity(), R.string.group_err_begin_g_end, Toast.LENGTH_LONG).show();
                    return;
                }
                // Both count fields are read even while their rows are hidden; a cleared field
                // counts as 0.
                int per = Integer.parseInt("0" + et_question_per_num.getText().toString());
                int total = Integer.parseInt("0" + et_question_total_num.getText().toString());
                // For example, per 5 with total 3 is rejected, while both 0 (empty fields) passes.
                if (per > total) {
                    MyToast.makeText(getActivity(), R.string.group_err_per_g_total, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only sends the request. Success or failure comes back later through the
                // broadcast receiver, so this click does not close the screen itself.
                DataService.getService().addGroup(appLike.getToken(), groupNameStr, groupDescriptionStr, groupActiveBegin.getText().toString(), groupActiveEnd.getText().toString(), per, total);
                break;
            case cn.hxonline.yxt.R.id.rlBack:
                getActivity().finish();
                break;
            case R.id.group_active_end:
                pickingView = groupActiveEnd;
                // Opens on the stored end date; the listener routes the result to the end fields
                // because pickingView is not the begin label.
                dialog = new DatePickerDialog(context, R.style.MyDatePickerTheme, mdateListener, mYearEnd, mMonthEnd, mDayEnd);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * pickingView is set in onClick before the dialog opens. It decides whether the picked date updates
     * the begin fields or the end fields.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // Compares by reference with the begin label; any other pickingView, including the end
            // label, updates the end date.
            if (pickingView == groupActiveBegin) {
                mYear = year;
                mMonth = month;
                mDay = day;
            } else {
                mYearEnd = year;
                mMonthEnd = month;
                mDayEnd = day;
            }
            formatEndTime();
            // dialog holds whichever picker was opened last, which is the one that fired this
            // callback.
            dialog.dismiss();
        }
    };

    @Override
    public String getName() {
        return "新建班级";
    }
}
