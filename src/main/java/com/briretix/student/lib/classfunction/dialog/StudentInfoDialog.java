/*
 * Shows one student's profile in a full-height panel anchored to the right edge. The profile comes
 * partly from the Student passed in and partly from JSON that arrives through broadcast actions.
 * The constructor runs init, which does several things in order: it binds the views, registers the
 * receiver, and fills in the name, login name, avatar and note. It then asks DataService for the
 * user info, the grade name and the previous week's report. The receiver sends each reply action's
 * JSON to dealWeekInfo, responseData or dealGradeNameResp. A soft-keyboard listener on the
 * activity saves an edited note, and the owner must call unRegister when finished.
 */
package com.briretix.student.lib.classfunction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.model.UserInfoStuEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ImageUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.CircleImage;
import com.briretix.util.SoftKeyboardUtil;
import com.briretix.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    CircleImage img;
    TextView name;
    TextView loginname;
    TextView bz;
    TextView title;
    TextView groupName;
    /**
     * Both are copied from the Student in init before requestData runs. A grade of -1 makes
     * requestData skip the grade-name request.
     */
    int studentId;
    int grade;
    LinearLayout scoreLayout;

    TextView score;
    TextView lessWatchDuration;
    TextView lessWatchNums;
    TextView liveclassWatchDuration;
    TextView liveclassWatchNum;
    TextView submitNum;
    TextView unSubmitNum;
    TextView submitRate;
    TextView unSubmitRate;
    TextView answerRead;
    TextView askNums;
    TextView reportTime;
    /**
     * Holds the note text as it was when the dialog opened. The keyboard listener compares against
     * it to tell whether the note was edited. It is never updated after a save, so each later
     * keyboard hide sends the note again while the text still differs.
     */
    String content = "";
    private Activity activity;
    Student student;

    public StudentInfoDialog(Context context, Activity activity, Student student) {
        super(context);
        this.activity = activity;
        this.student = student;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.fragment_student_info);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.RIGHT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Wrap-content width, match-parent height and right gravity together make a side panel,
        // which slides in with the rightToLeft animation.
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setWindowAnimations(R.style.rightToLeft);
        windowSet(dialogWindow);
        initView();
        // The receiver is registered after initView because its callbacks write to the bound
        // views. It is also registered before requestData, so a reply that arrives early is not
        // dropped.
        initBroadCast();
        String time = TimeUtil.getRelativeTime(context, student.getJoinTime());
        groupName.setText(mContext.getString(R.string.add_class_date) + "  " + time);
        // reportTime is bound only on a pad in initView, so this check must match there or the
        // call would hit a null view. 86400000 ms is one day, and 86400000 * 7 = 604800000 still
        // fits in an int. The label therefore runs from seven days before getMondayLong() to one
        // day before it.
        if (AppLike.getAppLike().isPad()) {
            reportTime.setText(getDate(TimeUtil.getMondayLong() - 86400000 * 7) + "-"
                    + getDate(TimeUtil.getMondayLong() - 86400000));
        }
        studentId = student.getId();
        grade = student.getGrade();
        // Builds an avatar image from the student's name, which Glide shows as the placeholder
        // until the real avatar URL loads.
        Bitmap bitmap = ImageUtil.createTextImage(student.getName(), ThemeManager.ct.circleAvatarBg);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(),bitmap);
        RequestOptions options = new RequestOptions();
        options.placeholder(bitmapDrawable);
        Glide.with(mContext).setDefaultRequestOptions(options).load(Res.getRealImgUrl(student.getAvatarUrl())).into(img);
        name.setText(student.getName());
        loginname.setText(student.getLoginName());
        bz.setHint("添加备注");
        bz.setHintTextColor(mContext.getColor(R.color.colorPrimary));
        bz.setText(student.getBz());
        // Read back from the view after setText, so the snapshot matches exactly what the keyboard
        // listener will compare against.
        content = bz.getText().toString();
        requestData();
        // The week start here is the same seven-days-back value used for the reportTime label, so
        // the report matches the shown range.
        DataService.getService().getStudentWeekReport(AppLike.getAppLike().getToken(),
                TimeUtil.getMondayLong()-86400000*7,studentId);
        getKeyBoardHeight();
    }

    BroadcastReceiver receiver;

    /**
     * Only broadcasts sent with the "com.briretix.P_hx" permission reach this receiver. It is
     * registered on mContext, so the owner must call unRegister when the dialog is done.
     */
    private void initBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each success action carries raw JSON in an extra; the failure actions only show
                // a toast.
                String action = intent.getAction();
                if ("get_weekpaper".equals(action)) {
                    String weekInfo = intent.getStringExtra("weekPaper");
                    dealWeekInfo(weekInfo);
                } else if ("get_weekpaper_error".equals(action)) {
                    ToastUtil.showShort(context, R.string.dialog_content_network_err);
                } else if ("get_user_info".equals(action)){
                    // The extra key is the same string as the action name.
                    responseData(intent.getStringExtra("get_user_info"));
                } else if ("get_user_info_fail".equals(action)){
                    ToastUtil.showShort(mContext, "获取用户信息失败");
                } else if ("action_get_gradename".equals(action)){
                    dealGradeNameResp(intent.getStringExtra("action_get_gradename"));
                } else if ("action_get_gradename_fail".equals(action)){
                    ToastUtil.showShort(context, R.string.dialog_content_network_err);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_weekpaper");
        filter.addAction("get_weekpaper_error");
        filter.addAction("get_user_info");
        filter.addAction("get_user_info_fail");
        filter.addAction("action_get_gradename");
        filter.addAction("action_get_gradename_fail");
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    /**
     * A missing "code" defaults to -1 and counts as a failure. A missing "obj" array throws
     * JSONException, which is only logged. The grade title is never shown: a non-empty first title
     * just makes groupName visible, and groupName keeps the join-date text set in init.
     */
    private void dealGradeNameResp(String json){
        try {
            JSONObject reply = new JSONObject(json);
            int code = reply.optInt("code", -1);
            if (code == 0){
                JSONArray grades = reply.getJSONArray("obj");
                if (grades.length() > 0 && !TextUtils.isEmpty(grades.optJSONObject(0).optString("title"))){
                    groupName.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showShort(mContext, mContext.getString(R.string.dialog_content_network_err));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a phone, reportTime is never bound and stays null.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        img = findViewById(R.id.img);
        name = findViewById(R.id.name);
        title = findViewById(R.id.title);
        groupName = findViewById(R.id.group_name);
        loginname = findViewById(R.id.loginname);
        bz = findViewById(R.id.bz);
        scoreLayout = findViewById(R.id.user_score_layout);
        score = findViewById(R.id.user_score);
        lessWatchDuration = findViewById(R.id.less_watch_duration_tv);
        lessWatchNums = findViewById(R.id.less_watch_nums_tv);
        liveclassWatchDuration = findViewById(R.id.liveclass_watch_duration_tv);
        liveclassWatchNum = findViewById(R.id.liveclass_watch_num_tv);
        submitNum = findViewById(R.id.submit_num_tv);
        unSubmitNum = findViewById(R.id.unsubmit_num_tv);
        submitRate = findViewById(R.id.submit_rate_tv);
        unSubmitRate = findViewById(R.id.unsubmit_rate_tv);
        answerRead = findViewById(R.id.answer_read_tv);
        askNums = findViewById(R.id.ask_nums_tv);
        if (AppLike.getAppLike().isPad()){
            reportTime = findViewById(R.id.reportTime);
        }
    }

    /**
     * Here optInt("code") defaults to 0, so a reply without a code is treated as a success. The
     * other two handlers default to -1 instead.
     */
    private void dealWeekInfo(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            int code = reply.optInt("code");
            if (code == 0) {
                setWeekInfo(reply.getJSONObject("obj"));
            } else {
                ToastUtil.showShort(mContext, R.string.dialog_content_network_err);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setWeekInfo(JSONObject data) {
        // Divides by 60 and rounds up: 61 becomes 2, 60 becomes 1 and 0 stays 0. A missing key
        // reads as 0.
        lessWatchDuration.setText(String.valueOf((int) Math.ceil(data.optInt("watchWk") / (float)60)));
        lessWatchNums.setText(String.valueOf(data.optInt("watchWkCount")));
        askNums.setText(String.valueOf(data.optInt("qaCount")));
        liveclassWatchDuration.setText(String.valueOf((int) Math.ceil(data.optInt("lcSum") / (float)60)));
        liveclassWatchNum.setText(String.valueOf(data.optInt("lcCountCy")));
        submitNum.setText(String.valueOf(data.optInt("zyTjCount")));

        // Shows the magnitude of a negative count. Math.abs(Integer.MIN_VALUE) stays negative.
        unSubmitNum.setText(String.valueOf(Math.abs(data.optInt("zyWtjCount"))));
        // A fraction is scaled to a percent and truncated, so 0.857 shows as "85%". A missing key
        // gives NaN, which casts to 0 and shows "0%".
        submitRate.setText((int) (data.optDouble("zyTjjsl") * 100) + "%");
        unSubmitRate.setText((int) (data.optDouble("zyTjycl") * 100) + "%");
        answerRead.setText((int) (data.optDouble("zyDaydl") * 100) + "%");
    }

    /**
     * The user-info reply is handled by responseData, and the grade-name reply by
     * dealGradeNameResp.
     */
    private void requestData() {
        DataService.getService().getUserInfo(AppLike.getAppLike().getToken(), studentId, "student");
        if(grade != -1){
            DataService.getService().getGradeNameById(AppLike.getAppLike().getToken(), grade);
        }
    }

    private void responseData(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            int code = reply.optInt("code", -1);
            if (code == 0) {
                JSONObject user = reply.getJSONObject("obj");
                // Gson maps the "obj" object onto the entity. Only the score is used afterwards.
                UserInfoStuEntity bean = new Gson().fromJson(user.toString(), UserInfoStuEntity.class);
                setUserInfoData(bean);
            } else {
                ToastUtil.showShort(mContext, mContext.getString(R.string.dialog_content_network_err));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setUserInfoData(UserInfoStuEntity bean) {
        // The score row is shown only for a positive score. Otherwise it keeps whatever visibility
        // the layout gives it.
        if (bean.getScore() > 0) {
            scoreLayout.setVisibility(View.VISIBLE);
            score.setText(String.valueOf(bean.getScore()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        switch (v.getId()) {
            case R.id.back:
                dismiss();
        }
    }

    /**
     * Builds a new formatter on every call, using the default time zone. For example, March 5
     * formats as "03月05日".
     */
    private String getDate(long stamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Date date = new Date(stamp);
        return sdf.format(date);
    }

    //保存备注的修改
    public void getKeyBoardHeight() {
        // Despite the method name, nothing here reads the keyboard height. The listener returns
        // early when the note is unchanged. When the keyboard hides, it sends a non-empty note, so
        // clearing the note is never saved.
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil();
        softKeyboardUtil.setListener((softKeybardHeight, visible) -> {
            if (TextUtils.equals(content, bz.getText().toString())) {
                return;
            }
            if (!visible) {
                if (!TextUtils.isEmpty(bz.getText().toString())) {
                    DataService.getService().setStudentBz(AppLike.getAppLike().getToken(), student.getId(), bz.getText().toString());
                }
            }
        });
        // Watches the activity passed to the constructor, not the dialog window.
        softKeyboardUtil.observeSoftKeyboard(activity);
    }

    /**
     * Hides the navigation bar at once. Whenever the system UI visibility changes, it re-applies
     * the immersive flags so that bars brought back by the user hide again.
     */
    private void windowSet(Window window){
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * The field is not cleared after unregistering. A second call would make unregisterReceiver
     * throw IllegalArgumentException, so call this once.
     */
    public void unRegister() {
        if (null != receiver) {
            mContext.unregisterReceiver(receiver);
        }
    }
}
