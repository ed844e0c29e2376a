/*
 * Runs the app's main screen: it picks a teacher or student navigation fragment for phone or pad,
 * locks the orientation, and shows an account bar above it for expiry, expiring classes or phone
 * binding. Startup runs as a chain of messages through the handler: a server-time check, a forced
 * password change for the default password hash, phone binding, a password tip, and then the
 * account dialogs. Steps post the next message from their callbacks, and some branches, such as
 * leaving for another screen, end the chain there. A broadcast receiver and a push message handler
 * set red-dot flags on the application object, refresh lists and raise notifications, and both are
 * detached in onDestroy. The fields isCanReceive, bindPhone, backLabel and dialogType carry state
 * between these callbacks, dialogs and lifecycle methods.
 */
package com.briretix.student.lib.app;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.TeacherGroupReq;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.api.response.TeacherGroupInfo;
import com.briretix.student.lib.app.pad.NavigationPadS;
import com.briretix.student.lib.app.pad.NavigationPadT;
import com.briretix.student.lib.app.phone.NavigationS;
import com.briretix.student.lib.app.phone.navigationT;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.login.FModifyPwActivity;
import com.briretix.student.lib.market.CouponAdapter;
import com.briretix.student.lib.model.CouponsEntity;
import com.briretix.student.lib.model.QAListEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.CheckUpgradeUtil;
import com.briretix.student.lib.util.ConstDef;
import com.briretix.student.lib.util.FileUtil;
import com.briretix.student.lib.util.NotificationUtil;
import com.briretix.student.lib.util.ScreenUtil;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.util.Version;
import com.briretix.student.lib.view.ConfirmDialogRound;
import com.briretix.student.lib.view.ModifyPasswordDialog;
import com.briretix.student.lib.view.RoundCornerDialog;
import com.briretix.student.lib.view.TimeTipDialog;
import com.briretix.student.lib.web.SinglePageFragment;
import com.briretix.util.BriretixProp;
import com.briretix.util.SoftKeyboardUtil;
import com.briretix.util.TimeUtil;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.ut.device.UTDevice;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the account bar, its close button and its check button, and as
 * the CouponAdapter listener for the new-coupon popup.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CouponAdapter.Listener {
    public static final String CLASS_LABEL_SHOW_TIP = "class_label_show_tip";
    Logger logger = Logger.getLogger(MainActivity.class);
    /**
     * Push type codes, matched as strings against the "type" extra of each push message in
     * umeng_push, so a message whose type is absent or unlisted matches no branch.
     */
    public static final String STU_LIVECLSS = "3";
    public static final String STU_TUTOR = "2";
    public static final String TEST_TEACHER_SUBMIT = "1001";
    public static final String SCORE_NOTICE = "12";
    public static final String TEA_SHARE = "11";
    /**
     * Custom broadcast actions that the receiver in initBroadCast handles: one jumps to a shop
     * product, the other finishes this activity.
     */
    public static final String JUMP_SHOP = "jump_shop";
    public static final String DESTROY_MAIN = "destroy_main";
    public static final String STU_LIVECLASS_BEGIN = "7";
    public static final String STU_LIVECLASS_FIFTY_MINUTIES = "8";
    public static final String STU_AND_TEA_USER = "4";
    public static final String STU_REPLAY_OR_TEA_ANSWER = "6";
    public static final String STU_ZY = "9";
    public static final String PUSH_LOG = "13";
    public static final String TEA_ZY = "5";
    public static final String TEA_ZYJ = "10";
    public static final String TEA_QA = "1";
    public static final int ACTIVITY_UPDATE = 0x111;
    /**
     * Compared with BriretixProp.getOem() in showPhoneDialog; for this OEM the phone step opens
     * PhoneModifyActivity instead of the bind-phone dialog.
     */
    public static final String JSSR = "jssr";

    Context mContext;
    Fragment fragment;
    FragmentManager fragmentManager;
    ModifyPasswordDialog modifyPasswordDialog;
    /**
     * Set only by the phone confirm button; it keeps the update-result broadcasts from showing
     * toasts unless this screen started the update.
     */
    boolean isCanReceive = false;

    TextView accountTipText;
    RelativeLayout rlAccountTip;
    /**
     * Handler message codes; each names one step of the startup chain, and sending the code runs
     * that step on the main thread.
     */
    private static final int SHOW_MODIFY_PASSWORD = 1;
    private static final int SHOW_SERVERTIME = 3;

    private static final int SHOW_ACCOUNTTIP = 4;
    private static final int SHOW_PHONE = 5;
    private static final int SHOW_MODIFY_PASSWORD_FORCE = 6;
    AlertDialog dialog;
    EditText editNum;
    Button btn_comfirm;
    ImageView imageClose;
    ConfirmDialogRound dialogRound;
    /**
     * Read from the "showDialogTip" intent extra (default -1) in initAccountTip and again in
     * initAccountDialogTip; the values 10, 11 and 12 choose which account bar and dialog appear.
     */
    int dialogType;
    TextView checkTv;
    /**
     * Set when the system close-dialogs broadcast arrives; onResume then clears it and refreshes
     * the update counts once.
     */
    boolean backLabel = false;
    /**
     * Becomes true once the account bar has been turned into a bind-phone prompt, so a tap on its
     * check button opens the bind screen instead of the class list.
     */
    boolean bindPhone = false;

    /**
     * Request codes that onActivityResult uses to pick the next step; any other code is treated as
     * a share or QQ result.
     */
    public static final int REQUEST_MODIFY_PASSWORD_CODE = 17;//修改密码
    public static final int REQUEST_POINT_OUT_SHUANGJIAN = 18;


    /**
     * Kept so onDestroy can unregister the same receiver instance that initBroadCast registered.
     */
    BroadcastReceiver recv;


    PushAgent mPushAgent;

    /**
     * Static back-press hook; when set and it returns true, onBackPressed does nothing more.
     */
    public static MyListener myListener;


    @Override
    protected void onDestroy() {
        // recv is assigned in onCreate, so the null check only matters if onCreate stopped before
        // initBroadCast.
        if (recv!=null )
            unregisterReceiver(recv);
        // Detaching the push handler stops push callbacks from reaching this destroyed activity's
        // fields and handler.
        if (mPushAgent != null)
            mPushAgent.setMessageHandler(null);
        super.onDestroy();
    }

    @Override
    public void myBackPressed() {
        // Moves the whole task to the background instead of finishing, so the main screen and its
        // state survive a back press.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //平板横屏，手机竖屏
        if (appLike.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Tags crash reports with the login name before any other startup work can fail.
        MotuCrashReporter.getInstance().setUserNick(appLike.getUserLoginName());
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the startup chain, getExpireClass and showPhoneDialog, which all write
        // to rlAccountTip, checkTv and accountTipText.
        initAccountTip();

        // Starts the handler chain with the server-time check; the remaining startup dialogs
        // follow from its result.
        startCheckList();
        umeng_push();

        // A caller that has already checked for an upgrade passes "checkUpgraded" as true to skip
        // a second check.
        boolean donotCheckUp = getIntent().getBooleanExtra("checkUpgraded", false);
        if (!donotCheckUp) {
            CheckUpgradeUtil.checkUpgrade(this, this, new CheckUpgradeUtil.CheckUpgradeCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(Throwable e) {

                }

                @Override
                public void onSuccessAndNeedUpgrade(Version newVersion, boolean isForce) {
                    // Only the version is passed on; isForce is not forwarded to UpdateActivity.
                    startActivity(new Intent(MainActivity.this, UpdateActivity.class).putExtra("version", newVersion).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }

        // Sets the fragment field that the replace below puts into the navigation container, so it
        // must run first.
        getFragment();
        fragmentManager = getSupportFragmentManager();
        //设置fragment布局文件
        fragmentManager.beginTransaction().replace(R.id.fl_navigation, fragment).commit();

        initBroadCast();
        if (appLike.isTeacher()) {
            // Teachers see the expiring-class bar at most once a day: the close-bar click saves
            // the time under this key, and a time from today skips the request.
            long lastShowExpireClassBarTime = AppLike.getAppLike().getShared().getLong(FileUtil.VariableSharedPrefences.lastShowExpireClassBarTimekey, 0);
            if (!TimeUtil.isToday(lastShowExpireClassBarTime)) {
                getExpireClass();
            }
        }
        appLike.getUpdateNums();

        if (appLike.isPad()) {
            // Only pads watch the soft keyboard, so the navigation bar can be hidden again when it
            // closes.
            getKeyBoardHeight();
        }
        loggerUtdid();


    }

    private void startCheckList() {
        // Entry point of the startup chain; currently its only step is the server-time request.
        getServerTime();
    }

    /**
     * 记录用户信息及设备utdid
     */
    private void loggerUtdid() {
        try {
            // Any failure while reading the user or the device id is only logged, so a missing
            // user never stops onCreate.
            logger.info("用户id:" + appLike.getUser().getId() + ",昵称：" +
                    appLike.getUser().getName() + ",utdid：" + UTDevice.getUtdid(this));
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Compared with the stored password hash in checkPassword and showPasswordTip; a match is
     * treated as the account still using the default password.
     */
    public static final String PASSWORD = "21718d0035367512eb572c2eaa3a9286";

    private void checkPassword() {
        // On a match the user is sent to FModifyPwActivity, and its result posts SHOW_PHONE in
        // onActivityResult; otherwise SHOW_PHONE is posted at once, so the chain goes on either
        // way.
        if (TextUtils.equals(appLike.getPwdMd5(), PASSWORD)) {
            startActivityForResult(new Intent(this, FModifyPwActivity.class), REQUEST_MODIFY_PASSWORD_CODE);
        } else {
            handler.sendEmptyMessage(SHOW_PHONE);

        }
    }

    private void getServerTime() {
        // Compares the server clock with the device clock; the result is observed on the main
        // thread and the request is disposed with the activity lifecycle.
        RetrofitHelper.getService().getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(resp -> {
                            // A gap of more than 60000 ms (one minute) shows the time tip first:
                            // server 10:00:00 against device 10:01:30 is 90000 ms, so
                            // SHOW_SERVERTIME is sent.
                            long system = System.currentTimeMillis();
                            if (Math.abs(resp.time - system) > 60000)
                                handler.sendEmptyMessage(SHOW_SERVERTIME);
                            else
                                handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD_FORCE);
                        }
                        , e -> {

                            // A failed time request skips the time tip and goes straight on to the
                            // password check.
                            handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD_FORCE);
                        }
                );
    }

    private void getFragment() {
        // Role and device choose among four navigation fragments: teacher pad, teacher phone,
        // student pad or student phone.
        if (appLike.isTeacher()) {
            if (appLike.isPad()) {
                fragment = new NavigationPadT();
                logger.debug("Teacher,isPad");
            } else {
                fragment = new navigationT();
                logger.debug("Teacher,isPhone");
            }


        } else {
            // Only students get the first-login email check, which can set the user red dot.
            check_userInfo();
            if (appLike.isPad()) {
                fragment = new NavigationPadS();
                logger.debug("Student,isPad");
            } else {
                fragment = new NavigationS();
                logger.debug("Student,isPhone");
            }
        }
    }


    /**
     * Makes the new-coupon request happen at most once per activity instance, however often
     * onStart runs.
     */
    Boolean isHasRequestMyNewCoupon = false;


    @Override
    public void onStart() {
        super.onStart();
        // Students only; the flag is set even when the mall is disabled, so the mall setting is
        // read only on the first onStart.
        if (!appLike.isTeacher()) {
            if (!isHasRequestMyNewCoupon) {
                if (AppLike.getAppLike().isEnableMall()) {
                    getNewMyCoupons();
                }
                isHasRequestMyNewCoupon = true;

            }
        }

    }

    /**
     * Guards every cast of fragment to a student navigation type in the receiver, the coupon popup
     * and the coupon click handler.
     */
    boolean isFullNavig = true;

    private void initBroadCast() {
        // One receiver handles every action added to the filter below; each branch works on this
        // activity's views, flags or the current navigation fragment.
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Shows or hides the whole navigation container and, for the navigation types
                // checked, their consumer phone view.
                if ("main na show".equals(action)) {
                    findViewById(R.id.fl_navigation).setVisibility(View.VISIBLE);
                    if (fragment instanceof navigation) {
                        navigation na = (navigation) fragment;
                        if (na.consumerPhoneView != null)
                            na.consumerPhoneView.setVisibility(View.VISIBLE);
                    } else if (fragment instanceof NavigationS) {
                        NavigationS na = (NavigationS) fragment;
                        if (na.consumerPhoneView != null)
                            na.consumerPhoneView.setVisibility(View.VISIBLE);
                    }
                } else if ("main na hide".equals(action)) {
                    findViewById(R.id.fl_navigation).setVisibility(View.GONE);
                    if (fragment instanceof navigation) {
                        navigation na = (navigation) fragment;
                        if (na.consumerPhoneView != null)
                            na.consumerPhoneView.setVisibility(View.GONE);
                    } else if (fragment instanceof NavigationS) {
                        NavigationS na = (NavigationS) fragment;
                        if (na.consumerPhoneView != null)
                            na.consumerPhoneView.setVisibility(View.GONE);
                    }

                } else if (action.equals("get_first_qa_status")) {
                    // Only the thread status bits matter here: bit 0x01 must be set and bit 0x04
                    // clear.
                    QAListEntity entity = (QAListEntity) intent.getSerializableExtra("data");
                    if (entity != null) {
                        int status = entity.getThread().getStatus();
                        // With status 0x01 the tutor red dot is set; with 0x05 bit 0x04 is set, so
                        // nothing changes.
                        if ((status & 0x01) != 0) {
                            if ((status & 0x04) == 0) {//如果此第一条帖子是新问题的话直接显示红点
                                appLike.setShowNews("action show news tutor", true);
                            }
                        }

                    }

                } else if (DESTROY_MAIN.equals(action)) {
                    // Lets another screen close the main activity by broadcast.
                    finish();

                } else if ("updata_user_info".equals(action)) {
                    // isCanReceive is set only by the confirm button after an 11-digit entry. It
                    // is cleared on the first success or failure, so update broadcasts started
                    // from other screens show no toast here. SHOW_MODIFY_PASSWORD continues the
                    // startup chain.
                    if (isCanReceive) {
                        int modifyType = intent.getIntExtra("modifyType", -1);
                        String modifyInfo = intent.getStringExtra("modifyInfo");
                        ToastUtil.showShort(mContext, getString(R.string.update_succ));
                        isCanReceive = false;
                        saveInfo(modifyType, modifyInfo);
                        handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
                    }
                } else if ("updata_user_info_fail".equals(action)) {
                    if (isCanReceive) {
                        isCanReceive = false;
                        ToastUtil.showShort(mContext, getString(R.string.update_err));
                        handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
                    }
                } else if ("get_updatenums".equals(action)) {
                    String updateNums = intent.getStringExtra("updateNums");
                    dealUpdateResp(updateNums);
                } else if ("get_mycoupon_news".equals(action)) {
                    // A null extra is ignored; a body with a non-zero code shows a network-error
                    // toast in responseMyCouponNews.
                    String myNewCoupon = intent.getStringExtra("get_mycoupon_news");
                    if (myNewCoupon != null) {
                        responseMyCouponNews(myNewCoupon);
                    }
                } else if ("get_mycoupon_news_fail".equals(action)) {
                    ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
                } else if (JUMP_SHOP.equals(action)) {
                    // The cast requires fragment to be NavigationS, which getFragment creates only
                    // for students on phones.
                    String productId = intent.getStringExtra("productId");
                    if (isFullNavig) {
                        ((NavigationS) fragment).checkShop(productId);
                    }
                } else if ("modify_phone_succ".equals(action)) {
                    // Once the phone number has been changed, the bind or expiry bar is no longer
                    // shown.
                    rlAccountTip.setVisibility(View.GONE);
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // Only marks that system dialogs were closed; the refresh itself runs in the
                    // next onResume.
                    backLabel = true;
                }
            }
        };

        // Each action here needs a matching branch in onReceive above; an action without a branch
        // is received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("main na show");
        filter.addAction("main na hide");
        filter.addAction("get_first_qa_status");
        filter.addAction(DESTROY_MAIN);
        filter.addAction("updata_user_info");
        filter.addAction("updata_user_info_fail");
        filter.addAction("get_updatenums");
        filter.addAction("get_mycoupon_news");
        filter.addAction("get_mycoupon_news_fail");
        filter.addAction(JUMP_SHOP);
        filter.addAction("modify_phone_succ");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // Only senders holding the com.briretix.P_hx permission reach this receiver. It is
        // unregistered in onDestroy.
        registerReceiver(recv, filter, "com.briretix.P_hx", null);
    }

    private void setTimeTipDialog() {
        // The tip cannot be closed by an outside touch, so the chain continues only through its
        // click callback.
        TimeTipDialog dialog_set = new TimeTipDialog(this, R.style.MyDialogStyle);
        dialog_set.setContent(R.string.settime_tip);
        dialog_set.show();
        dialog_set.setCanceledOnTouchOutside(false);
        // After the user acknowledges the clock warning, the password check runs as if the clock
        // had matched.
        dialog_set.setClickInterface(() ->
                handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD_FORCE));
    }

    public void initAccountTip() {
        // Wires the bar, its close button and its check button to onClick, then picks the bar text
        // from dialogType and the remaining valid days.
        rlAccountTip = findViewById(R.id.account_tip_bar);
        rlAccountTip.setOnClickListener(this);
        findViewById(R.id.close_bar).setOnClickListener(this);

        RelativeLayout rlCheck = findViewById(R.id.rl_check);
        checkTv = findViewById(R.id.check_tv);
        rlCheck.setOnClickListener(this);

        accountTipText = findViewById(R.id.account_tip_text);
        dialogType = getIntent().getIntExtra("showDialogTip", -1);
        int validDay = getValidDay();
        // The first branch shows the full-account tip with the service phone, for dialogType 12 or
        // for a student within 30 days with dialogType 10; other students within 30 days get the
        // second branch.
        if (!appLike.isTeacher() && validDay <= 30 && validDay > 0 && dialogType == 10 || dialogType == 12) {
            rlCheck.setVisibility(View.GONE);
            rlAccountTip.setVisibility(View.VISIBLE);
            // Falls back to an empty string when there is no user or no service phone, so the
            // format argument is never null.
            String servicePhone = "";
            if (appLike.getUser() != null) {
                servicePhone = appLike.getUser().getMyServicePhone();
            } else {
                servicePhone = "";
            }
            if (TextUtils.isEmpty(servicePhone)) {
                servicePhone = "";
            }
            accountTipText.setText(setTextRed(getString(R.string.account_full_tip,
                    validDay, servicePhone), String.valueOf(validDay)));
        } else if (!appLike.isTeacher() && validDay <= 30 && validDay > 0) {
            //账号过期显示 在有效期30天以内的
            rlCheck.setVisibility(View.GONE);
            rlAccountTip.setVisibility(View.VISIBLE);
            // validDay above 0 already means getUser() returned a user, so getMyOrg is called only
            // on a present user.
            int money = appLike.getUser().getMyOrg().getFormal_limitaccount();
            if (money <= 0) {
                accountTipText.setText(setTextRed(getString(R.string.account_tip_no_consume,
                        validDay), String.valueOf(validDay)));
            } else {
                // The amount is stored in hundredths: 250 becomes 2.50 and 12345 becomes 123.45,
                // and HALF_UP rounding is applied to the float result.
                DecimalFormat df = new DecimalFormat("0.00");
                df.setRoundingMode(RoundingMode.HALF_UP);
                String showCount = df.format(money / 100.0f);
                accountTipText.setText(setTextRed(getString(R.string.account_tip_nophone,
                        validDay, showCount), String.valueOf(validDay)));
            }
        }
    }

    private void showPasswordTip() {
        // Only logs whether a hash is stored; the decision below compares the hash itself.
        if (TextUtils.isEmpty(appLike.getPwdMd5())) {
            logger.debug("保存的密码为null");
        } else {
            logger.debug("保存的密码不为null");
        }

        //通过给学生的默认密码来判断是否弹出提示框
        if (TextUtils.equals(appLike.getPwdMd5(), PASSWORD) && !appLike.isTeacher()) {
            // Students still on the default password get a dialog; teachers and other students go
            // straight to the account tips.
            modifyPasswordDialog = new ModifyPasswordDialog(mContext,
                    getResources().getString(R.string.modify_pwd), getResources().getString(R.string.pwd_safetip),
                    getResources().getString(R.string.pwd_ignore), getResources().getString(R.string.modify));
            modifyPasswordDialog.show();
            modifyPasswordDialog.setListener(new ModifyPasswordDialog.DialogListener() {
                @Override
                public void sure(String code) {
                    // The dialog passes back a label, and only the "modify" label opens the
                    // password screen; any other label leaves the dialog open.
                    if (code.equals(getResources().getString(R.string.modify))) {
                        Intent intent = new Intent(mContext, fragmentContainer.class);
                        intent.putExtra("fragment_content", "modify_pwd");
                        intent.putExtra("title", mContext.getResources().getString(R.string.modify_pwd));
                        intent.putExtra("no_title_bar", true);
                        mContext.startActivity(intent);
                        // Leaving for the password screen ends the chain here; the account tips
                        // are not posted on this path.
                        modifyPasswordDialog.dismiss();
                    }
                }

                @Override
                public void cancel() {
                    // Ignoring the tip moves on to the account-tip step.
                    handler.sendEmptyMessage(SHOW_ACCOUNTTIP);
                }
            });
        } else {
            handler.sendEmptyMessage(SHOW_ACCOUNTTIP);
        }
    }

    private void showPhoneDialog(String oem) {
        boolean showPhone;
        // Teachers and students each have their own show-phone setting.
        if (appLike.isTeacher()) {
            showPhone = appLike.getShowPhoneT();
        } else {
            showPhone = appLike.getShowPhone();
        }
        String username = null;
        if (appLike.getUser() != null) {
            username = appLike.getUser().getMobile();
        }
        // Only an 11-character mobile counts as bound; null or any other length is treated as
        // empty, which triggers the binding flow.
        if (username == null || username.length() != 11) {
            username = "";
        }
        if (showPhone && "".equals(username)) {
            // The JSSR OEM always opens the phone modify screen and ends the chain here.
            if (oem.equals(JSSR)) {
                showJSSRDialog();
            } else if (appLike.isTeacher()) {
                handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
            } else if (!appLike.getShared().getBoolean("bindPhone", false)) {
                inputPhoneDialog();
                appLike.getShared().edit().putBoolean("bindPhone", true).apply();
            } else {
                // Later launches show the bind prompt in the account bar instead, and bindPhone
                // makes its check button open the bind screen.
                bindPhone = true;
                rlAccountTip.setVisibility(View.VISIBLE);
                checkTv.setText(R.string.to_bind);
                accountTipText.setText(R.string.bind_phone_tip);
                handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
            }

        } else {
            handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
        }
    }

    private void showJSSRDialog() {
        startActivity(new Intent(this, PhoneModifyActivity.class));
    }

    private void inputPhoneDialog() {
        // Confirming opens the bind screen and ends the chain; cancelling continues with the
        // password tip.
        dialogRound = new ConfirmDialogRound(this, R.style.MyDialogStyle);
        dialogRound.setContent(R.string.bind_phone_tip_first,
                R.string.bind_phone_tip_second, 0);
        dialogRound.okTv.setText(R.string.binding_now);
        dialogRound.okTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        dialogRound.setListener(new ConfirmDialogRound.ClickListener() {
            @Override
            public void sure() {
                dialogRound.dismiss();
                navigateToBindPhone();
            }

            @Override
            public void cancle() {
                dialogRound.dismiss();
                handler.sendEmptyMessage(SHOW_MODIFY_PASSWORD);
            }
        });
        dialogRound.show();
    }

    private void navigateToBindPhone() {
        // Opens the shared fragment container on the user-info editor, with the phone field
        // selected through the param extra.
        Intent intent = new Intent(this, fragmentContainer.class);
        intent.putExtra("fragment_param_info", getString(R.string.modify_phone));
        intent.putExtra("fragment_content", "modify_user_info");
        intent.putExtra("no_title_bar", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the update counts once after a system close-dialogs broadcast, then clears the
        // flag.
        if (backLabel) {
            backLabel = false;
            appLike.getUpdateNums();
        }
        // A share of type 0 or 1 that has image data is reported as successful whenever this
        // screen resumes.
        if ((SinglePageFragment.type == 0 || SinglePageFragment.type == 1) &&
                !SinglePageFragment.imageData.equals("")) {
            sendBroadcast(new Intent("share_picture_success"));
        }
        // Pads hide the system navigation bar again on each resume.
        padHideNavigation();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    private void getExpireClass() {
        // Counts the teacher's groups that are student groups about to expire and shows the count
        // in the account bar.
        RetrofitHelper.getService().mySimpleGroupInfo(new TeacherGroupReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        list -> {
                            int count = 0;
                            if (list != null) {
                                for (TeacherGroupInfo info : list) {
                                    // Three groups that are both student groups and about to
                                    // expire give count 3, and the bar shows the tip with "3" in
                                    // red; a null list or zero matches leaves the bar unchanged.
                                    if (info.isStudent() && info.willExpire()) {
                                        count += 1;
                                    }
                                }
                            }
                            if (count > 0) {
                                rlAccountTip.setVisibility(View.VISIBLE);
                                checkTv.setText(R.string.check);
                                accountTipText.setText(setTextRed(getString(R.string.expire_class_tip, count), String.valueOf(count)));
                            }
                        },
                        error -> logger.debug("mySimpleGroupInfo " + error)
                );
    }


    private void showClassExpirTip(String resp) {
        try {
            // Reads the count from "obj" only when "code" is 0; a missing code defaults to -1 and
            // shows nothing, and bad JSON is only printed.
            JSONObject jsonobject = new JSONObject(resp);
            int result = jsonobject.optInt("code", -1);
            if (result == 0) {
                int count = jsonobject.optInt("obj");
                if (count > 0) {
                    rlAccountTip.setVisibility(View.VISIBLE);
                    checkTv.setText(R.string.check);
                    accountTipText.setText(setTextRed(getString(R.string.expire_class_tip, count), String.valueOf(count)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SpannableStringBuilder setTextRed(String fulltext, String redText) {
        // redText must occur in fulltext, otherwise indexOf returns -1 and setSpan throws; only
        // the first occurrence is coloured, so "Expires in 3 days" with "3" colours index 11 to
        // 12.
        int start = fulltext.indexOf(redText);
        int len = redText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(fulltext);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void initAccountDialogTip() {
        // Re-reads the intent extra; 11 and 10 each show a round-corner dialog, and other values
        // show none.
        dialogType = getIntent().getIntExtra("showDialogTip", -1);
        if (dialogType == 11) {
            RoundCornerDialog dialog = new RoundCornerDialog(this, R.style.MyDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.dismissCnacleBt();
            dialog.setFirstLine(getString(R.string.account_turn_formal_first));
            dialog.setSecondLine(getString(R.string.account_turn_formal_second));
            dialog.show();
        } else if (dialogType == 10) {
            RoundCornerDialog dialog = new RoundCornerDialog(this, R.style.MyDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.dismissCnacleBt();
            dialog.setFirstLine(getString(R.string.account_full_tip_first));
            dialog.setSecondLine(getString(R.string.account_full_tip_second));
            // The third line with the service phone is set only when a user with a non-empty
            // service phone exists.
            if (appLike.getUser() == null || TextUtils.isEmpty(appLike.getUser().getMyServicePhone())) {
            } else {
                dialog.setThirdLine(appLike.getUser().getMyServicePhone());
            }
            dialog.show();
        }
    }

    //修改手机号成功后本地更新个人信息
    public void saveInfo(int modifyType, String modifyInfo) {
        // Only modify type 3 (the phone) updates the saved user; other types are ignored.
        if (modifyType == 3) {//修改电话
            appLike.getUser().setMobile(modifyInfo);
            appLike.saveUserInfo();
            isCanReceive = false;
        }
    }

    /**
     * Holds the coupon popup shown last so couponAdapterItemClicked can dismiss it.
     */
    PopupWindow couponPopWindow;

    private void umeng_push() {
        mPushAgent = PushAgent.getInstance(mContext);
        // Binds the push registration id to the account; bind_device skips a null id.
        bind_device(mPushAgent.getRegistrationId());
        UHandler messageHandler = new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                Class clazz = BriretixProp.getLaunchClass();
                // Tapping the notification opens the launcher class from BriretixProp as a main
                // launcher intent.
                PendingIntent pi = PendingIntent.getActivity(MainActivity.this, 0, new Intent(MainActivity.this, clazz)
                        .setAction(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER), 0);

                Notification.Builder mBuilder;
                // From Android O a channel id is required, and this builder uses the "msg"
                // channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mBuilder = new Notification.Builder(MainActivity.this, "msg");
                } else {
                    mBuilder = new Notification.Builder(MainActivity.this);
                }
                mBuilder.setContentIntent(pi)
                        .setSmallIcon(R.mipmap.notify_hx)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_hx))
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

                Notification notify = null;
                mBuilder.setContentTitle("通知");

                // A message without a "type" extra yields null, matches no branch, and so builds
                // no notification.
                String type = msg.extra.get("type");
                Log.e("推送类型", String.valueOf(type));
                if (!TextUtils.isEmpty(type))
                    logger.debug("友盟推送的类型信息  " + type);
                // Question-and-answer pushes only refresh lists and set the class red dot; they
                // build no notification.
                if (TEA_QA.equals(type) || STU_TUTOR.equals(type)) {
                    if (appLike.isTeacher()) {
                        sendBroadcast(new Intent("refresh_teacher_qa"));
                    } else {
                        sendBroadcast(new Intent("refresh"));
                    }
                    appLike.setShowNews(CLASS_LABEL_SHOW_TIP, true);
                } else if (STU_AND_TEA_USER.equals(type)) {
                    // User-message pushes set both the user and the message red dots for the
                    // current role, then build a notification.
                    if (appLike.isTeacher()) {
                        appLike.setShowNews("teacher_user", true);
                        appLike.setShowNews("teacher_msg", true);

                    } else {
                        appLike.setShowNews("action_show_news_msg", true);
                        appLike.setShowNews("action show news user", true);
                    }
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (STU_ZY.equals(type) || TEA_ZY.equals(type)) {
                    if (STU_ZY.equals(type)) {
                        appLike.setShowNews("action show news ZY", true);
                    } else {
                        appLike.setShowNews("teacher_new_zy", true);
                    }
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (STU_REPLAY_OR_TEA_ANSWER.equals(type)) {//回放通知
                    if (appLike.isTeacher()) {
                        appLike.setShowNews("teacher_new_zy", true);
                    } else {
                        appLike.setShowNews("action show news ZY", true);
                    }

                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (STU_LIVECLSS.equals(type) || STU_LIVECLASS_BEGIN.equals(type)
                        || STU_LIVECLASS_FIFTY_MINUTIES.equals(type)) {
                    if (STU_LIVECLSS.equals(type)) {//开课提醒
                        appLike.setShowNews("action show news liveclass", true);
                    }
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (TEA_ZYJ.equals(type)) {//提交作业的动态通知
                    appLike.setShowNews("action show news zyj", true);
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (TEA_SHARE.equals(type)) {//获赠课时 数量通知
                    appLike.setShowNews("action show news less", true);
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (TEA_SHARE.equals(type)) {
                    appLike.setShowNews("action show news zyj", true);
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (SCORE_NOTICE.equals(type)) {
                    appLike.setShowNews("action show score", true);
                    mBuilder.setContentText(msg.text);
                    notify = mBuilder.build();
                } else if (PUSH_LOG.equals(type)) {
                    // A log request uploads the log through DataService and shows no notification.
                    Log.e("发送日志", "发送");
                    DataService.getService().uploadLog(mContext, appLike.getToken(), false);
                } else if (TEST_TEACHER_SUBMIT.equals(type)) {
                    appLike.setShowNews(CLASS_LABEL_SHOW_TIP, true);
                    // A teacher-test push with text becomes a notification; without text it only
                    // asks the exam list to refresh.
                    if (!TextUtils.isEmpty(msg.text)) {
                        mBuilder.setContentText(msg.text);
                        notify = mBuilder.build();
                    } else {
                        sendBroadcast(new Intent("refresh_exam_list"));
                    }
                }
                // When notifications are disabled, the settings dialog is shown even for types
                // that built no notification.
                if (NotificationUtil.isNotifyEnabled(MainActivity.this)) {
                    if (notify != null) {
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Every push uses the same notification id, so a new notification replaces
                        // the one still showing.
                        manager.notify(6666666, notify);
                    }
                } else {
                    // runOnUiThread shows the dialog on the main thread whichever thread the push
                    // callback runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationUtil.showNotificationDialog(MainActivity.this);
                        }
                    });
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    private void check_userInfo() {
        // A first login without a saved email sets the user red dot.
        if (appLike.isFirstLogin()) {
            if (TextUtils.isEmpty(appLike.getEmail())) {
                appLike.setShowNews("action show news user", true);
            }
        }
    }

    private void dealUpdateResp(String resp) {
        try {
            // Only a body with "code" 0 updates flags; any parse error is caught and leaves every
            // flag unchanged.
            JSONObject jsonobject = new JSONObject(resp);
            int result = jsonobject.optInt("code", -1);
            if (result == 0) {
                JSONObject obj = jsonobject.getJSONObject("obj");
                // NewZY, NewInBox and NewQa are required and a missing one throws into the catch,
                // while NewExam and NewTextNum default to 0.
                int newZY = obj.getInt("NewZY");
                int newInBox = obj.getInt("NewInBox");
                int newQa = obj.getInt("NewQa");
                int newExam = obj.optInt("NewExam");
                int newLivecast = obj.optInt("NewTextNum");
                if (newZY > 0) {
                    if (appLike.isTeacher()) {
                        appLike.setShowNews("teacher_new_zy", true);
                    } else {
                        appLike.setShowNews("action show news ZY", true);
                    }
                }
                // A zero question count clears the tutor dot, but it never clears the class-label
                // dot, which exam or live counts may also set.
                if (newQa > 0) {
                    appLike.setShowNews(CLASS_LABEL_SHOW_TIP, true);
                } else {
                    appLike.setShowNews("action show news tutor", false);
                }
                if (newExam > 0 || newLivecast > 0) {
                    appLike.setShowNews(CLASS_LABEL_SHOW_TIP, true);
                }
                if (newInBox > 0) {
                    if (appLike.isTeacher()) {
                        appLike.setShowNews("teacher_user", true);
                        appLike.setShowNews("teacher_msg", true);
                    } else {
                        appLike.setShowNews("action show news user", true);
                        appLike.setShowNews("action_show_news_msg", true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //我的新优惠券
    private void responseMyCouponNews(String myNewCoupon) {
        try {
            // Each element of "obj" is converted to a CouponsEntity with Gson; a zero code with an
            // empty array shows nothing.
            JSONObject jsonobject = new JSONObject(myNewCoupon);
            int result = jsonobject.optInt("code", -1);
            if (result == 0) {
                ArrayList<CouponsEntity> couponsEntities = new ArrayList<>();
                JSONArray array = jsonobject.getJSONArray("obj");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    CouponsEntity entity = new Gson().fromJson(jsonObject.toString(), CouponsEntity.class);
                    couponsEntities.add(entity);
                }
                if (couponsEntities.size() > 0) {
                    showMyNewCouponAccount(couponsEntities);
                }
            } else {
                ToastUtil.showShort(mContext, getString(R.string.dialog_content_network_err));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMyNewCouponAccount(List<CouponsEntity> couponsEntities) {
        // Sums the coupon prices; the total is formatted by ConstDef for the header text.
        int total = 0;
        for (int i = 0; i < couponsEntities.size(); i++) {
            total = total + couponsEntities.get(i).getPrice();
        }
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_mynewcoupon_layout, null);

        TextView tvTotalMoney = popupView.findViewById(R.id.tv_total_money);

        tvTotalMoney.setText(mContext.getString(R.string.coupon_receive_total_moneynum,
                ConstDef.converMoneyToString(total)));
        RecyclerView mNewCouponsRecyclerView = popupView.findViewById(R.id.rv_my_coupon);
        mNewCouponsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CouponAdapter adapter = new CouponAdapter(mContext, this);
        mNewCouponsRecyclerView.setAdapter(adapter);
        adapter.setData(couponsEntities, 0);
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Full-screen translucent black backdrop behind the coupon list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
        // Focusable with outside touches enabled, so back or a tap outside the content dismisses
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Stored so that a click on a coupon item can dismiss this popup.
        couponPopWindow = popupWindow;
        popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Opens the user page on the student pad or phone navigation fragment, guarded by
        // isFullNavig.
        popupView.findViewById(R.id.tv_see_my_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (isFullNavig) {
                    if (appLike.isPad()) {
                        ((NavigationPadS) fragment).toUser();
                    } else {
                        ((NavigationS) fragment).checkUser();
                    }
                }
            }
        });
    }

    private void bind_device(String deviceToken) {
        // Without a registration id nothing is sent to the server.
        if (deviceToken == null)
            return;
        logger.debug("bind device " + deviceToken);
        DataService.getService().bindDevice(appLike.getToken(), deviceToken);
    }


    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true has handled the press; otherwise the task is moved back as
        // in myBackPressed.
        if (myListener != null && myListener.onBackPressed()) {
        } else
            moveTaskToBack(true);
    }

    @Override
    public void couponAdapterItemClicked(CouponsEntity couponsEntity) {
        // Dismisses the popup and clears the reference before moving to the market.
        if (couponPopWindow != null) {
            couponPopWindow.dismiss();
            couponPopWindow = null;
        }
        String param = "";
        // Only product type 1 sends the coupon type and id, for example
        // {"couponProType":1,"couponId":...}; other types send an empty param.
        if (couponsEntity.getApplyProductType() == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("couponProType", couponsEntity.getApplyProductType());
                jsonObject.put("couponId", couponsEntity.getCouponId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            param = jsonObject.toString();
        }
        if (isFullNavig) {
            if (appLike.isPad()) {
                ((NavigationPadS) fragment).checkShopWithGotoMarketProducts(param, "");
            } else {
                ((NavigationS) fragment).checkShopWithGotoMarketProducts(param, "");
            }
        }
    }

    /**
     * Created with the looper of the thread that builds the activity, the main thread, so every
     * chain step below can show dialogs.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_MODIFY_PASSWORD:
                    showPasswordTip();
                    break;
                case SHOW_MODIFY_PASSWORD_FORCE:
                    checkPassword();
                    break;
                case SHOW_SERVERTIME:
                    setTimeTipDialog();
                    break;
                case SHOW_ACCOUNTTIP:
                    // Types 10 and 12 already show their tip in the account bar, so the count-tip
                    // dialog is skipped for them.
                    if (dialogType == 10 || dialogType == 12) {
                    } else {
                        showCountTip();
                    }
                    // Teachers never get the account dialogs from initAccountDialogTip.
                    if (!appLike.isTeacher()) {
                        initAccountDialogTip();
                    }
                    break;
                case SHOW_PHONE:
                    showPhoneDialog(BriretixProp.getOem());
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iamge_close_dialog:
                dialog.dismiss();
                break;
            case R.id.button_confirm:
                // The length is counted after trimming; anything other than 11 characters only
                // shows a toast and leaves the dialog open.
                String phone = editNum.getText().toString().trim();
                if (phone.length() == 11) {
                    isCanReceive = true;
                    upDataUserInfo(phone);
                    dialog.dismiss();
                } else {
                    ToastUtil.showShort(MainActivity.this, R.string.alert_dialog_tip);
                }
                break;
            case R.id.close_bar:
                // Saves the close time so that onCreate skips the teacher's expiring-class request
                // until the next day; commit writes it at once.
                AppLike.getAppLike().getShared().edit()
                        .putLong(FileUtil.VariableSharedPrefences.lastShowExpireClassBarTimekey, System.currentTimeMillis())
                        .commit();
                rlAccountTip.setVisibility(View.GONE);
                break;
            case R.id.rl_check:
                // In bind mode the check button opens the bind screen and leaves the bar visible.
                if (bindPhone) {
                    navigateToBindPhone();
                    break;
                }
                rlAccountTip.setVisibility(View.GONE);
                // Otherwise the bar is hidden, the teacher class list is asked to show, and the
                // phone teacher fragment opens its class group.
                sendBroadcast(new Intent("teacher_class"));
                if (fragment instanceof navigationT) {
                    navigationT fragmentT = (navigationT) fragment;
                    fragmentT.showClassGroup(fragmentT.nb_group_class);
                }
                break;
        }
    }

    private void upDataUserInfo(String phone) {
        DataService.getService().updataUserInfo(appLike.getToken(), phone, 3);
    }

    private void getNewMyCoupons() {
        DataService.getService().getMyCouponNews(appLike.getToken());
    }

    public void showCountTip() {
        // Only the last five valid days, 1 to 5, bring up this dialog; the amount uses the same
        // hundredths formatting as the account bar.
        int validDay = getValidDay();
        if (validDay > 0 && validDay <= 5) {
            int money = appLike.getUser().getMyOrg().getFormal_limitaccount();
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            String showCount = df.format(money / 100.0f);
            RoundCornerDialog dialog = new RoundCornerDialog(this, R.style.MyDialogStyle);
            dialog.dismissCnacleBt();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setFirstLineNum(validDay);
            dialog.setSecondLine(getString(R.string.account_tip_second, showCount));
            dialog.setThirdLine(getString(R.string.account_tip_third));
            dialog.show();
        }
    }

    public int getValidDay() {
        // Returns 0 with no user, no expiry date, or a formal flag other than 0 or 2, and also
        // once the date has passed.
        LoginResp loginResp = appLike.getUser();
        if (loginResp == null || loginResp.getExpire_date() == 0
                || (loginResp.getFormalFlag() != 0 && loginResp.getFormalFlag() != 2)) {
            return 0;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long valid = (loginResp.getExpire_date() - currentTimeMillis);
        if (valid < 0) {
            return 0;
        }
        // Partial days round up: 36 hours left is 129,600,000 ms, which divides to 1 day, plus 1
        // gives 2; even 1 ms left gives 1.
        return (int) (valid / 1000 / 60 / 60 / 24) + 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the request with code 18 runs the whole time-check chain again.
        if (requestCode == REQUEST_POINT_OUT_SHUANGJIAN) {
            getServerTime();
        } else if (requestCode == REQUEST_MODIFY_PASSWORD_CODE) {
            handler.sendEmptyMessage(SHOW_PHONE);
        } else {
            // Any other result is treated as a share callback and is also passed to the Tencent
            // SDK, which handles the listed QQ request and result codes.
            sendBroadcast(new Intent("share_picture_success"));
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
            // QQ 分享/登录回调
            if (requestCode == 10100) {
                if (resultCode == 10103
                        || resultCode == 10104
                        || resultCode == 11103) {
                    Tencent.handleResultData(data, null);
                }
            }
        }
    }

    public void getKeyBoardHeight() {
        // Observes keyboard changes for pads only; each time the keyboard closes, the navigation
        // bar is hidden again.
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil();
        softKeyboardUtil.setListener(new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int height, boolean visible) {
                if (!visible) {
                    padHideNavigation();
                }
            }
        });
        softKeyboardUtil.observeSoftKeyboard(this);
    }

    private void padHideNavigation() {
        if (appLike.isPad()) {
            ScreenUtil.padHideNavigation(getWindow().getDecorView());
        }
    }

    public void showView(View view) {
        // Phones only: puts the given view into the addView overlay and shows it; on pads both
        // methods do nothing.
        if (appLike.isPad())
            return;
        RelativeLayout addView = findViewById(R.id.addView);
        addView.setVisibility(View.VISIBLE);
        addView.addView(view);
    }

    public void hideView() {
        if (appLike.isPad())
            return;
        RelativeLayout addView = findViewById(R.id.addView);
        // Removes every overlay view and hides the container, undoing all earlier showView calls
        // together.
        addView.removeAllViews();
        addView.setVisibility(View.GONE);
    }

    /**
     * Implemented by screens that want to handle back presses in place of this activity.
     */
    public interface MyListener {
        //返回true代表自行处理 返回false 孙子类未处理
        boolean onBackPressed();
    }


}
