/*
 * Card view that fills itself from a TeacherGroupEntity to show a class's name, remarks, student
 * count, date range, daily question quota and join switch, adjusting its rows to whether the user
 * is a teacher or a student and whether the device is a pad. Both constructors inflate
 * item_class_detail into this layout and then run initView to look up the children, so showDetail
 * can only be used after construction. showDetail does all the work: it calls isShowExpireTip for
 * the status badge, uses getBeginTime and getEndTime for the dates shown, and calls setLocation to
 * shift rows for students. Callers attach the switch through setOnSwitchListener and reveal its
 * row with canInvit.
 */
package com.briretix.student.lib.classfunction.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.util.TimeUtil;

public class ClassDescribeLayout extends LinearLayout {

    /**
     * Kept from the constructor for the string resource lookups in showDetail and isShowExpireTip.
     */
    private Context context;
    private TextView class_name;
    private TextView class_expire_tv;
    private TextView class_label;
    private RelativeLayout rl_describe;
    private TextView tv_describe;
    private TextView class_stu_num;
    private TextView expire_date;
    private LinearLayout llAskPerDay;
    private TextView askPerDay;
    private Switch mSInvite;
    private LinearLayout mLlInvite;
    private ImageView mIvMore;
    private LinearLayout ll_stu_count;
    private LinearLayout llPadExpireDate;

    public ClassDescribeLayout(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly, so initView can
        // find them with findViewById.
        LayoutInflater.from(context)
                .inflate(R.layout.item_class_detail, this);
        initView();
    }

    public ClassDescribeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.item_class_detail, this);
        initView();
    }

    private void initView() {
        class_name = findViewById(R.id.class_name);
        class_expire_tv = findViewById(R.id.class_expire_tv);
        class_label = findViewById(R.id.class_label);
        rl_describe = findViewById(R.id.rl_describe);
        tv_describe = findViewById(R.id.tv_describe);
        class_stu_num = findViewById(R.id.class_stu_num);
        expire_date = findViewById(R.id.expire_date);
        llAskPerDay = findViewById(R.id.llAskPerDay);
        askPerDay = findViewById(R.id.askPerDay);
        mSInvite = findViewById(R.id.switch_fingerline);
        mLlInvite = findViewById(R.id.ll_Invite);
        mIvMore = findViewById(R.id.iv_more);
        ll_stu_count = findViewById(R.id.ll_stu_count);
        // The pad expire-date row is looked up only on pads; on phones llPadExpireDate stays null,
        // and setLocation returns early for null.
        if (AppLike.getAppLike().isPad()) {
            llPadExpireDate = findViewById(R.id.llPadExpireDate);
        }
    }

    /**
     * 设置是否邀请同学的监听
     */
    public void setOnSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener is ignored rather than clearing an existing one. The switch is checked
        // too, since findViewById returns null when the layout has no such view.
        if (listener != null && mSInvite != null) {
            mSInvite.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 显示邀请设置
     */
    public void canInvit() {
        if (mLlInvite != null) {
            mLlInvite.setVisibility(VISIBLE);
        }
    }

    /**
     * 班级详情展示
     */
    public void showDetail(TeacherGroupEntity entity) {
        class_name.setText(entity.getGroupName());
        // The badge uses the same begin and end fallbacks as the date range further down.
        isShowExpireTip(entity, class_expire_tv);
        // Null or empty remarks clear the text, so a reused card drops the previous class's remarks.
        if (!TextUtils.isEmpty(entity.getGroupRemarks())) {
            tv_describe.setText(entity.getGroupRemarks());
        } else {
            tv_describe.setText("");
        }
        // The label shows only for a teacher viewing a class created by someone else, and then the
        // more icon is hidden as well; in every other case the label is hidden and the icon is
        // left as it was.
        if (entity.getCreaterId() != AppLike.getAppLike().getBriretixUserId() && AppLike
                .getAppLike().isTeacher()) {
            class_label.setVisibility(View.VISIBLE);
            if (mIvMore != null) {
                mIvMore.setVisibility(View.GONE);
            }
        } else {
            class_label.setVisibility(View.GONE);
        }
        class_stu_num.setText(context.getString(R.string.group_student_num, entity.getSCount
                ()));
        // Students don't see the student count, so the next row is pulled flush left by clearing
        // its left margin: the pad expire-date row on pads, the ask-per-day row on phones.
        if (AppLike.getAppLike().isStudent()) {
            ll_stu_count.setVisibility(View.GONE);
            if (AppLike.getAppLike().isPad()) {
                setLocation(llPadExpireDate);
            } else {
                setLocation(llAskPerDay);
            }

        }
        // Shown as "begin ~ end" in TimeUtil's year-month-day format.
        expire_date.setText(TimeUtil.format(getBeginTime(entity), TimeUtil.formatStringYMD)
                + " ~ " + TimeUtil.format(getEndTime(entity),
                TimeUtil.formatStringYMD));
        // Everyone except teachers sees today's usage against the daily limit; for example, 3
        // asked out of 10 allowed shows as 3/10.
        if (!AppLike.getAppLike().isTeacher()) {
            llAskPerDay.setVisibility(View.VISIBLE);
            askPerDay.setText(entity.getQuestionAskedToday() + "/" + entity.getQuestionPerDay());
        }

        if (mSInvite != null) {
            // Only isCanJoin == 1 turns the switch on; every other value turns it off. If this
            // changes the switch's state, a listener set through setOnSwitchListener fires.
            if (entity.getIsCanJoin() == 1) {
                mSInvite.setChecked(true);
            } else {
                mSInvite.setChecked(false);
            }
        }
    }

    /**
     * Non-teachers never see the badge. For teachers the checks run in order: a begin time in the
     * future wins, then an end time already passed, then a countdown that appears only within 30
     * days.
     */
    private void isShowExpireTip(TeacherGroupEntity entity, TextView expireTip) {
        if (!AppLike.getAppLike().isTeacher()) {
            if (expireTip != null) {
                expireTip.setVisibility(GONE);
            }
            return;
        }
        long now = System.currentTimeMillis();
        long end = getEndTime(entity);
        // Integer division truncates: 36 hours left gives 1 day, and 20 hours gives 0, which
        // selects the expires-today text below.
        int expireInDays = (int) ((end - now) / 1000 / 60 / 60 / 24);
        if (getBeginTime(entity) > now) {
            expireTip.setVisibility(VISIBLE);
            expireTip.setText(context.getString(R.string.not_start));
            expireTip.setTextColor(ThemeManager.ct.primaryColor);
            expireTip.setBackgroundResource(R.drawable.bg_radius_4dp_primary);
        } else if (end < now) {
            expireTip.setVisibility(VISIBLE);
            expireTip.setText(context.getString(R.string.overdue));
            expireTip.setTextColor(Color.parseColor("#999999"));
            expireTip.setBackgroundResource(R.drawable.bg_radius_2dp_999999);
        } else {
            // For example, 30 days and 23 hours left truncates to 30 and still shows the badge,
            // while 31 days left hides it.
            if (expireInDays <= 30) {
                expireTip.setVisibility(VISIBLE);
                if (expireInDays >= 1) {
                    expireTip.setText(context.getString(R.string.expire_class_time, expireInDays));
                } else {
                    expireTip.setText(context.getString(R.string.expire_class_today));
                }
            } else {
                expireTip.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取开始时间，为0时取有效期开始时间，单位毫秒
     */
    private long getBeginTime(TeacherGroupEntity entity) {
        long beginTime = entity.getBeginTime();
        // Zero counts as unset; any nonzero beginTime wins over the active period's start.
        if (beginTime == 0) {
            return entity.getActiveStartMs();
        } else {
            return beginTime;
        }
    }

    /**
     * 获取结束时间，为0时取有效期结束时间，单位毫秒
     */
    private long getEndTime(TeacherGroupEntity entity) {
        long endTime = entity.getEndTime();
        if (endTime == 0) {
            return entity.getActiveEndMs();
        } else {
            return endTime;
        }
    }

    /**
     * 去掉布局的左边距
     */
    private void setLocation(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // The cast requires the row's parent to be a LinearLayout. Setting the params again
        // applies the changed margin on the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layout.setLayoutParams(layoutParams);
    }
}
