/*
 * Hosts a single fragment in a generic activity, chosen from the launching intent. The intent
 * carries either a Fragment class under EXTRA_CONTENT_CLASS or a string key under EXTRA_CONTENT
 * that createFragmentContent maps to a fragment. Callers use the static build(context), chain
 * putExtra onto the held Intent, then call start or startForResult. The activity Android then
 * launches is a separate instance that reads the title, title-bar and full-screen extras in
 * onCreate. It then restores or creates the fragment and places it in the container. Clicks on the
 * rule views are forwarded to the hosted fragment, back presses to a static listener, and a tap
 * outside a focused EditText hides the soft keyboard.
 */
package com.briretix.student.lib.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.classfunction.fragment.ExamFragment;
import com.briretix.student.lib.classfunction.fragment.TCreateGroupDateFragment;
import com.briretix.student.lib.classfunction.fragment.TMyClassFragment;
import com.briretix.student.lib.classfunction.fragment.TstudentListFragment;
import com.briretix.student.lib.classfunction.fragment.qaSearchFragment;
import com.briretix.student.lib.doccenter.phone.CollectSearchFragment;
import com.briretix.student.lib.doccenter.phone.CollectionFolerFragment;
import com.briretix.student.lib.doccenter.phone.FileBrowseFragment;
import com.briretix.student.lib.doccenter.phone.MyFileFolderFragment;
import com.briretix.student.lib.liveclass.TestReproterFragment;
import com.briretix.student.lib.liveclass.phone.student.ScheduleFragment2;
import com.briretix.student.lib.login.ForgetPasswordFragment;
import com.briretix.student.lib.login.forgetPwdFragment;
import com.briretix.student.lib.login.regFragment;
import com.briretix.student.lib.market.CouponFragment;
import com.briretix.student.lib.market.payFragment;
import com.briretix.student.lib.message.TChooseClassFragment;
import com.briretix.student.lib.message.TCreateMsgFragnent;
import com.briretix.student.lib.message.phone.StudentMsgFragment;
import com.briretix.student.lib.message.phone.TeacherMsgFragment;
import com.briretix.student.lib.message.phone.UMsgDetailFragment;
import com.briretix.student.lib.mine.EyeProtectFragment;
import com.briretix.student.lib.mine.PrivacyListFragment;
import com.briretix.student.lib.mine.SMyOrderFragment;
import com.briretix.student.lib.mine.SOrderDetailFragment;
import com.briretix.student.lib.mine.SScoreRecordFragment;
import com.briretix.student.lib.mine.STeacherShareFragment;
import com.briretix.student.lib.mine.TWorkSetFragment;
import com.briretix.student.lib.mine.WeekPaperFragment;
import com.briretix.student.lib.mine.modifyEmailFragment;
import com.briretix.student.lib.mine.modifyPhoneFragment;
import com.briretix.student.lib.mine.modifyPwdFragment;
import com.briretix.student.lib.mine.phone.ModifyUserInfoFragment;
import com.briretix.student.lib.mine.phone.SettingStuFragment;
import com.briretix.student.lib.mine.phone.UserInfoFragment;
import com.briretix.student.lib.mine.phone.aboutFragment;
import com.briretix.student.lib.mine.phone.modifySchoolFragment;
import com.briretix.student.lib.mine.phone.student.FocusFragment;
import com.briretix.student.lib.mine.privacyFragment;
import com.briretix.student.lib.studycenter.phone.MyCollectionFragment;
import com.briretix.student.lib.studycenter.phone.RecentBrowseFragment;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 功能：显示其他的fragment
 */
public class fragmentContainer extends BaseActivity implements View.OnClickListener {
    /**
     * Keys for the EXTRA_CONTENT extra. createFragmentContent matches them with equals against the
     * string value, so callers should pass the constant rather than retyping the text.
     */
    public static final String FRAGMENT_ABOUT = "about";
    public static final String FRAGMENT_PAY = "pay";
    public static final String FRAGMENT_MODIFY_PWD = "modify_pwd";
    public static final String FRAGMENT_MODIFY_EMAIL = "modify_email";
    public static final String FRAGMENT_MODIFY_PHONE = "modify_phone";
    public static final String FRAGMENT_MODIFY_SCHOOL = "modify_school";
    public static final String FRAGMENT_PRIVACY = "privacy";
    public static final String FRAGMENT_MSG = "msg";
    public static final String FRAGMENT_REG = "reg";
    public static final String FRAGMENT_FORGET = "forget";//忘记密码

    public static final String FRAGMENT_MSG_TEACHER = "teacher_msg";//教师消息
    public static final String FRAGMENT_CREATE_MSG = "create_msg";//创建消息
    public static final String FRAGMENT_CHOOSE_CLASS = "choose_class";//选择课程
    public static final String FRAGMENT_USER_INFO = "user_info";//个人信息

    public static final String FRAGMENT_MY_WEEK = "my_week_paper";//我的周报

    public static final String FRAGMENT_MODIFY_PWD_STU = "modify_pwd_student";//修改密码(学生端)
    public static final String FRAGMENT_SETTING_STU = "setting_student";//设置 (学生端)
    public static final String FRAGMENT_MODIFY_USER_INFO = "modify_user_info";//修改个人信息

    public static final String FRAGMENT_MY_SCHEDULE = "my_schedule";//我的课表
    public static final String FRAGMENT_MY_ORDER = "my_order";//我的订单
    public static final String FRAGMENT_ORDER_DETAIL = "order_detail";//订单详情
    public static final String FRAGMENT_MY_COLLECTION = "my_collection";//我的收藏
    public static final String FRAGMENT_COLLECTION_FOLDER = "collection_folder";//收藏文件夹
    public static final String FRAGMENT_MY_FOCUS= "my_focus";//我的关注
    public static final String FRAGMENT_MY_FILE = "my file";//我的文件
    public static final String FRAGMENT_SEARCH_COLLECTION = "search_collection";//搜索收藏
    public static final String FRAGMENT_MSG_DETAIL = "message_detail";  //我的消息详情
    public static final String FRAGMENT_TEST_REPORTER = "test_reporter";  //测试报告
    public static final String FRAGMENT_TEACHER_SHARE = "teacher_share";  //老师共享
    public static final String FRAGMENT_USER_SCORERECORD = "user_score_record";  //积分记录
    public static final String FRAGMENT_WECHAT_PAY = "wechat_pay";
    public static final String CLASS_MESSAGE = "class_message";
    public static final String CLASS_EXAME = "class_exam";
    public static final String FRAGMENT_QA_SEARCH = "qa_search";
    public static final String FRAGMENT_FILE_BROWSE = "file_browse";  //文件浏览
    public static final String FRAGMENT_MY_CLASS = "my_class";

    public static final String FRAGMENT_RELEATE_PRIVACY = "FRAGMENT_RELEATE_PRIVACY";
    public static final String FRAGMENT_WORK_SET = "work_set";
    public static final String FRAGMENT_CREATE_GROUP_DATE = "create_group_date";
    public static final String FRAGMENT_RECENT_BROWSE = "recent_browse";
    public static final String FRAGMENT_COUPON = "coupon";
    public static final String FRAGMENT_FORGET_PWD = "forget_pwd";
    /**
     * 眼保健操
     */
    public static final String FRAGMENT_EYE_PROTECT = "eye_protect";

    public static final String FRAGMENT_STUDENT_LIST = "student_list";
    /**
     * EXTRA_CONTENT holds a string key, and EXTRA_CONTENT_CLASS holds a Class object sent as a
     * Serializable. When both are present, onCreate uses the class and ignores the key.
     */
    public static final String EXTRA_CONTENT = "fragment_content";
    public static final String EXTRA_CONTENT_CLASS = "fragment_content_class";
    public static final String EXTRA_TITLE = "title";
    public static final String HIDE_STATUS_BAR = "hide_status_bar";
    public static final String EXTRA_NO_TITLE_BAR = "no_title_bar";
    public static final String FRAGMENT_INFO = "fragment_info";
    public static final String EXTRA_PARAM_INFO = "fragment_param_info";

    /**
     * Filled in onCreate from the launching intent.
     */
    String paramsInfo;
    /**
     * The whole extras bundle of the launching intent. Many branches of createFragmentContent pass
     * it on as fragment arguments.
     */
    Bundle bundleParams;
    /**
     * Set only by build. On the activity instance Android creates these stay null, so putExtra,
     * start and startForResult only work on the object build returns.
     */
    Intent intent;
    Context intentContext;
    Logger logger = Logger.getLogger(fragmentContainer.class);
    /**
     * The hosted fragment, kept so that onClick can forward rule clicks to it.
     */
    Fragment fragment = null;
    /**
     * Fragment tag used for both lookup and replace. After the activity is recreated, the fragment
     * manager still holds a fragment under this tag, so onCreate reuses it instead of adding a
     * second copy.
     */
    String tag = "fragmentContainer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape and phones to portrait.
        if (appLike.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be set before any findViewById, including those inside
        // createFragmentContent that restyle the title bar or show the coupon icon.
        setContentView(R.layout.activity_fragment_container);


        String title = getIntent().getStringExtra(EXTRA_TITLE);
        TextView titleView = findViewById(R.id.title);

        titleView.setText(title);
        // The rule text is shown only when the title equals the credit_record string. onClick then
        // forwards taps on it to SScoreRecordFragment. Under any other title tv_rule stays null.
        if (title != null && title.equals(getString(R.string.credit_record))) {
            tv_rule = findViewById(R.id.tv_rule);
            tv_rule.setOnClickListener(this);
            tv_rule.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rlBack).setOnClickListener(this);
        // A true EXTRA_NO_TITLE_BAR hides the whole title bar, including the back button.
        if (getIntent().getBooleanExtra(EXTRA_NO_TITLE_BAR, false))
            findViewById(R.id.ll_title).setVisibility(View.GONE);
        if (getIntent().getBooleanExtra(HIDE_STATUS_BAR, false)) {
            // HIDE_STATUS_BAR makes the window full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        /**
         * 传递的参数信息
         */
        paramsInfo = getIntent().getStringExtra(EXTRA_PARAM_INFO);
        // Captured here, before createFragmentContent runs, because its branches read
        // bundleParams.
        bundleParams = getIntent().getExtras();
        // Unchecked cast: any Serializable stored under this key is treated as a Fragment class.
        // The cast is not checked at this point, so a wrong type would only fail at newInstance or
        // later.
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_CONTENT_CLASS);
        // Non-null only when the activity is being recreated and the fragment manager restored the
        // tagged fragment.
        fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentClass != null) {
            try {
                if (fragment == null) {
                    // newInstance needs a public no-argument constructor. If it throws, the catch
                    // prints the trace, fragment stays null, and the activity finishes below.
                    fragment = fragmentClass.newInstance();
                }
                // The full extras bundle becomes the arguments. A fragment restored by tag is also
                // given the bundle again here.
                fragment.setArguments(getIntent().getExtras());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A restored fragment is kept as it is, and only a fresh start maps the string key.
            if (fragment == null)
                fragment = createFragmentContent(getIntent().getStringExtra(EXTRA_CONTENT));
        }

        //如果沒有内容则直接finish
        if (fragment == null) {
            // Reached when the key matches no branch or is null, or when class instantiation
            // failed. Nothing is shown and the activity closes.
            logger.debug("onCreate() fragment is null");
            finish();
            return;
        }
        // replace with the tag so the lookup above finds this fragment after recreation. commit is
        // asynchronous, so the fragment is attached after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment,tag).commit();
        // Called only when a fragment was placed, after the transaction was queued.
        initStyle();
    }

    /**
     * Empty hook. Being public and non-final, a subclass can override it to adjust styling after
     * the fragment transaction is queued.
     */
    public void initStyle() {
    }

    /**
     * 创建fragmentContainer 一定要执行
     *
     * @param context
     * @return
     */
    public static fragmentContainer build(Context context) {
        // This object is never started as an activity itself. It only carries the Intent and the
        // Context used to launch the real one.
        fragmentContainer fragmentContainer = new fragmentContainer();
        fragmentContainer.intentContext = context;
        fragmentContainer.intent = new Intent(context, fragmentContainer.class);
        return fragmentContainer;
    }

    /**
     * Also used to pass a Class under EXTRA_CONTENT_CLASS, since Class implements Serializable.
     */
    public fragmentContainer putExtra(String name, Serializable value) {
        intent.putExtra(name, value);
        return this;
    }

    /**
     * 传递数据类型 int
     * yourPack
     * fragmentContainer.build(this)
     * .putExtra(FROM,FROM_1)
     * .start();
     * </p>
     * yourPack
     * int from = getIntent().getIntExtra(FROM,-1);
     *
     * @param name
     * @param value
     * @return
     */
    public fragmentContainer putExtra(String name, int value) {
        // Example from the comment above: build(this).putExtra(FROM, FROM_1).start(), and the
        // hosted side reads getIntent().getIntExtra(FROM, -1).
        intent.putExtra(name, value);
        return this;
    }

    /**
     * 传递数据类型String
     *
     * @param name
     * @param value
     * @return
     */
    public fragmentContainer putExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    /**
     * 执行start
     */
    public void start() {
        // Launches from the Context given to build. The cast in startForResult below requires that
        // Context to be an Activity.
        intentContext.startActivity(intent);

    }

    /**
     * 执行start for Result
     */

    public void startForResult(int requestCode) {
        ((Activity) intentContext).startActivityForResult(intent, requestCode);
    }

    /**
     * Found and shown only for the credit record title. Otherwise it stays null and its click case
     * is never reached.
     */
    TextView tv_rule;
    /**
     * 根据内容创建fragment
     *
     * @param content
     * @return
     */
    private Fragment createFragmentContent(String content) {
        // One if-else chain over the key. Some branches return a fragment with no arguments.
        // Others assign createFragment, usually with the intent extras or bundleParams as
        // arguments, and fall through to the final return. Since equals is called on the
        // constants, a null content matches nothing and returns null.
        Fragment createFragment = null;

        if (FRAGMENT_STUDENT_LIST.equals(content)) {
            // Only the student list restyles the title bar: white background, no divider, and dark
            // title text.
            findViewById(R.id.ll_title).setBackgroundColor(Color.parseColor("#ffffff"));
            findViewById(R.id.divider).setVisibility(View.GONE);
            TextView tvTitle = findViewById(R.id.title);
            tvTitle.setTextColor(Color.parseColor("#2B343B"));
            createFragment = new TstudentListFragment();
            // Same extras as bundleParams, but read again from the intent.
            createFragment.setArguments(getIntent().getExtras());
        } else if (FRAGMENT_STUDENT_LIST.equals(content)) {
        } else if (FRAGMENT_MODIFY_PWD.equals(content)) {
            return new modifyPwdFragment();
        } else if (FRAGMENT_MODIFY_EMAIL.equals(content)) {
            return new modifyEmailFragment();
        } else if (FRAGMENT_MODIFY_PHONE.equals(content)) {
            return new modifyPhoneFragment();
        } else if (FRAGMENT_MODIFY_SCHOOL.equals(content)) {
            return new modifySchoolFragment();
        } else if (FRAGMENT_PRIVACY.equals(content)) {
            return new privacyFragment();
        } else if (FRAGMENT_REG.equals(content)) {
            return new regFragment();
        } else if (FRAGMENT_ABOUT.equals(content)) {
            return new aboutFragment();
        } else if (FRAGMENT_PAY.equals(content)) {
            createFragment = new payFragment();
            // Pay and forget pages take the intent extras directly. The bundle content matches
            // bundleParams.
            createFragment.setArguments(getIntent().getExtras());
        } else if (FRAGMENT_USER_INFO.equals(content)) {
            return new UserInfoFragment();
        } else if (FRAGMENT_MSG.equals(content)) {
            return new StudentMsgFragment();
        } else if (FRAGMENT_FORGET.equals(content)) {
            createFragment = new forgetPwdFragment();
            createFragment.setArguments(getIntent().getExtras());
        } else if (FRAGMENT_QA_SEARCH.equals(content)) {
            return new qaSearchFragment();
        } else if (FRAGMENT_MSG_TEACHER.equals(content)) {
            return new TeacherMsgFragment();
        } else if (FRAGMENT_CREATE_MSG.equals(content)) {
            return new TCreateMsgFragnent();
        } else if (FRAGMENT_CHOOSE_CLASS.equals(content)) {
            createFragment = new TChooseClassFragment();
            Bundle bundle = new Bundle();
            // Unlike the other branches, this builds a fresh bundle. It renames the
            // choose_class_id extra to the classId argument and drops all other extras.
            bundle.putString("classId", getIntent().getStringExtra("choose_class_id"));
            createFragment.setArguments(bundle);
        } else if (FRAGMENT_MY_WEEK.equals(content)) {
            return new WeekPaperFragment();
        } else if (FRAGMENT_MODIFY_USER_INFO.equals(content)) {
            createFragment = new ModifyUserInfoFragment();
            // These branches share bundleParams, the extras bundle captured in onCreate, so every
            // extra the caller set reaches the fragment.
            createFragment.setArguments(bundleParams);
        } else if (FRAGMENT_MODIFY_PWD_STU.equals(content)) {
            return new modifyPwdFragment();
        } else if (FRAGMENT_SETTING_STU.equals(content)) {
            return new SettingStuFragment();
        } else if (FRAGMENT_MY_SCHEDULE.equals(content)) {
            return new ScheduleFragment2();
        } else if (FRAGMENT_MY_ORDER.equals(content)) {
            return new SMyOrderFragment();
        } else if (FRAGMENT_MY_COLLECTION.equals(content)) {
            return new MyCollectionFragment();
        }else if (FRAGMENT_MY_FOCUS.equals(content)) {
            return new FocusFragment();
        } else if (FRAGMENT_RECENT_BROWSE.equals(content)) {
            return new RecentBrowseFragment();
        }else if (FRAGMENT_ORDER_DETAIL.equals(content)) {
            createFragment = new SOrderDetailFragment();
            createFragment.setArguments(bundleParams);
        } else if (FRAGMENT_COLLECTION_FOLDER.equals(content)) {
            createFragment = new CollectionFolerFragment();
            createFragment.setArguments(bundleParams);
        } else if (FRAGMENT_MY_FILE.equals(content)) {
            createFragment = new MyFileFolderFragment();
            createFragment.setArguments(bundleParams);
        } else if (FRAGMENT_SEARCH_COLLECTION.equals(content)) {
            createFragment = new CollectSearchFragment();
            createFragment.setArguments(bundleParams);
        } else if (FRAGMENT_MSG_DETAIL.equals(content)) {
            createFragment = new UMsgDetailFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_TEST_REPORTER.equals(content)){
            createFragment = new TestReproterFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_TEACHER_SHARE.equals(content)) {
            return new STeacherShareFragment();
        }else if (FRAGMENT_USER_SCORERECORD.equals(content)) {
            createFragment = new SScoreRecordFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_FILE_BROWSE.equals(content)) {
            createFragment = new FileBrowseFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_COUPON.equals(content)) {
            createFragment = new CouponFragment();
            createFragment.setArguments(bundleParams);
            // The coupon page also reveals the rule icon in the title bar. onClick forwards taps
            // on it to CouponFragment.
            ivCouponRule = findViewById(R.id.ivCouponRule);
            ivCouponRule.setVisibility(View.VISIBLE);
            ivCouponRule.setOnClickListener(this);
        }else if (FRAGMENT_MY_CLASS.equals(content)) {
            createFragment = new TMyClassFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_WORK_SET.equals(content)) {
            createFragment = new TWorkSetFragment();
            createFragment.setArguments(bundleParams);
        }else if (FRAGMENT_CREATE_GROUP_DATE.equals(content)) {
            createFragment = new TCreateGroupDateFragment();
            createFragment.setArguments(bundleParams);

        }
        else if(FRAGMENT_EYE_PROTECT.equals(content)){
            createFragment = new EyeProtectFragment();
            createFragment.setArguments(bundleParams);
        }  else if(FRAGMENT_FORGET_PWD.equals(content)){
                return new ForgetPasswordFragment();
        }else if(FRAGMENT_RELEATE_PRIVACY.equals(content)){
            return new PrivacyListFragment();
        }else if(CLASS_EXAME.equals(content)){
            return new ExamFragment();
        }

        // Null unless an arguments-setting branch matched. onCreate treats null as nothing to show
        // and finishes.
        return createFragment;
    }


    /**
     * Set only by the coupon branch of createFragmentContent.
     */
    ImageView ivCouponRule;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                // The title-bar back area closes the activity directly without consulting
                // myListener.
                finish();
                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_rule:
                // The instanceof check keeps the click harmless when a different fragment is
                // hosted. In that case it does nothing.
                if (fragment instanceof SScoreRecordFragment) {
                    ((SScoreRecordFragment) fragment).showRuleDialog();
                }
                break;
            case R.id.ivCouponRule:
                // Same guard for the coupon rule icon.
                if (fragment instanceof CouponFragment) {
                    ((CouponFragment) fragment).showRuleDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Static, so one listener is shared by every instance of this activity. It stays in place
     * until whoever set it clears it.
     */
    public static BackListener myListener;


    @Override
    public void onBackPressed() {
        // With a listener set, back is fully delegated. Whether it returns true or false, this
        // method neither finishes nor calls super, so the listener must close the page itself if
        // needed. Without a listener the activity simply finishes.
        if (myListener != null) {
            if (myListener.onBackPressed()) {
                return;
            } else {
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true when the back press was handled.
     */
    public interface BackListener {
        boolean onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden if needed, and the event still goes through normal
        // dispatch. Other actions go straight to the window and then to onTouchEvent, bypassing
        // super.dispatchTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // getSystemService may give null, which is checked before hiding the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * bounds. In that case it also clears the focus as a side effect. For example, an EditText at
     * window position (100,200) sized 300x80 covers x 100..400 and y 200..280. A touch at (50,250)
     * is left of 100, so focus is cleared and it returns true. A touch at (150,250) is inside, so
     * it returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // Window coordinates, compared with the event's x and y as the activity receives them.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x equal to left,
            // counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        return false;
    }
}
