/*
 * Binds a phone number to the current user, or replaces it, on a pad screen. The number field
 * gates the code button, and a tap checks the number with DataService. If the check returns 0, a
 * slider verification starts; its result comes back through onActivityResult, and its success
 * starts a 60-second countdown that keeps the button disabled. The OK button sends the number and
 * SMS code with bindPhone. On success the number is saved to the user and the tip dialog goes back
 * through UpdateMessageSucceed when dismissed, while server error codes map to tips. hasFinished
 * is shared by the timer, the text watchers and setEnabled, and tells whether a countdown is
 * running.
 */
package com.briretix.student.lib.mine.pad.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.BindPhoneReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.UpdateMessageSucceed;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.PhoneUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.PhoneTipDialog;
import com.briretix.student.lib.view.sliderValidata.SliderValidata;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PadModifyPhoneFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Server codes, compared with the check result in checkMobile and with ErrorResp codes in
     * bindPhone.
     */
    public static final int WRONG_USER_CODE = 110000;                    //登录名包含非法字符
    public static final int DISMATCH = 110001;                           //校验码或密码不匹配
    public static final int ALREADY_EXISTS = 110002;                     //新手机号已经存在
    public static final int WRONG_IMG_CODE = 111000;                     //图形验证码错误
    public static final int WRONG_SMS_CODE = 111001;                     //短信验证码错误
    public static final int MOBILE_ALREADY_EXISTS = 6;                   //手机号已经被绑定
    public static final int EXCEED_MAX_SMS_SEND_TIMES = 111002;           // 短信发送超次数
    public static final int MOBILE_LOGINNAME_MIS_MATCH = 111003;          // 当前绑定的手机号与登录名不匹配

    private RelativeLayout rlBack;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvTitle;
    private TextView tvObtainCode;
    private TextView tvOK;
    /**
     * Times of the last accepted OK tap and code tap, used to drop repeated taps.
     */
    private long clickOkTime = 0, clickCodeTime = 0;
    private UpdateMessageSucceed succeed;
    //滑块
    private SliderValidata mSliderValidata;
    /**
     * True while no countdown runs. It turns false at the first tick and back to true in onFinish.
     */
    private boolean hasFinished = true;
    private SliderValidata.ISliderResult mSliderResult = new SliderValidata.ISliderResult() {
        // Runs after the slider passes. The code button is dimmed and disabled here because
        // hasFinished only turns false at the timer's first tick.
        @Override
        public void onSuccess() {
            tvObtainCode.setEnabled(false);
            tvObtainCode.setAlpha(0.4f);
            timer.start();
        }

        // Slider errors leave the button state as it is.
        @Override
        public void onError(Throwable throwable) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_modify_phone, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        rlBack = view.findViewById(R.id.rlBack);
        etPhone = view.findViewById(R.id.etPhone);
        etCode = view.findViewById(R.id.etCode);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvObtainCode = view.findViewById(R.id.tvObtainCode);
        tvOK = view.findViewById(R.id.tvOK);

        // Both buttons start disabled until the watchers see input.
        tvObtainCode.setEnabled(false);
        tvOK.setEnabled(false);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables the code button unless the countdown runs;
                // anything else disables both buttons. setEnabled() then applies
                // PhoneUtil.isMobileNum when no countdown is running.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    tvObtainCode.setAlpha(hasFinished ? 1.0f : 0.4f);
                    tvObtainCode.setEnabled(hasFinished);
                } else {
                    tvObtainCode.setAlpha(0.4f);
                    tvObtainCode.setEnabled(false);
                    tvOK.setAlpha(0.4f);
                    tvOK.setEnabled(false);
                }
                setEnabled();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here OK depends only on the code field being non-empty. The phone watcher
                // disables it again whenever the number is not 11 characters long.
                if (!TextUtils.isEmpty(s.toString())) {
                    tvOK.setAlpha(1.0f);
                    tvOK.setEnabled(true);
                } else {
                    tvOK.setAlpha(0.4f);
                    tvOK.setEnabled(false);
                }
                setEnabled();
            }
        });

        rlBack.setOnClickListener(this);
        tvObtainCode.setOnClickListener(this);
        tvOK.setOnClickListener(this);

        // The slider reports through mSliderResult. The title reads modify_phone when the user
        // already has a mobile number and bind_phone otherwise, and bindPhone later compares its
        // success tip against this title.
        mSliderValidata = new SliderValidata();
        mSliderValidata.setSliderListener(mSliderResult);
        LoginResp user = appLike.getUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            tvTitle.setText(getString(R.string.modify_phone));
        } else {
            tvTitle.setText(getString(R.string.bind_phone));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlBack) {
            // Back only works once setSucceed has been called. A running countdown is cancelled
            // first so its ticks stop updating this screen.
            if (succeed != null) {
                if(!hasFinished){
                    timer.cancel();
                }
                succeed.back();
            }
        } else if (id == R.id.tvObtainCode) {
            // Taps less than 1500 ms after the last accepted one are dropped; a tap at exactly
            // 1500 ms goes through.
            if (System.currentTimeMillis() - clickCodeTime < 1500) {
                return;
            }
            clickCodeTime = System.currentTimeMillis();
            // Non-teachers check with user type 1, teachers with 0.
            checkMobile(etPhone.getText().toString().trim(), !appLike.isTeacher() ? 1 : 0);
        } else if (id == R.id.tvOK) {
            if (System.currentTimeMillis() - clickOkTime < 1500) {
                return;
            }
            clickOkTime = System.currentTimeMillis();
            // Both the number and the code are trimmed before they are sent.
            bindPhone(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
        }
    }

    public void setSucceed(UpdateMessageSucceed succeed) {
        this.succeed = succeed;
    }

    /**
     * Counts down 60 seconds in 1-second ticks. The label shows whole seconds left by integer
     * division, so 59999 ms shows "59s".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            hasFinished=false;
            tvObtainCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button without rechecking the number; the next edit runs setEnabled
            // again.
            hasFinished=true;
            tvObtainCode.setText(R.string.get_security_code);
            tvObtainCode.setEnabled(true);
            tvObtainCode.setAlpha(1.0f);
        }
    };

    /**
     * 检查手机号
     */
    private void checkMobile(String mobile, int usertype) {
        DataService.getService().checkMobile(mobile, usertype, new DataService.CheckUserWithImgCode() {
            @Override
            public void success(int code) {
                // The answer comes off the main thread, and after the page was left it is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    // ALREADY_EXISTS shows the already-bound tip, 0 opens the slider, and any
                    // other code shows the generic SMS failure tip.
                    if (code == ALREADY_EXISTS) {
                        showTip(R.string.phone_is_bond, false);
                    } else if (code == 0) {
                        mSliderValidata.startSliderFragment(PadModifyPhoneFragment.this);
                    } else {
                        showTip(R.string.get_sms_fail, false);
                    }
                });
            }

            @Override
            public void fail() {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> showTip(R.string.get_sms_fail, false));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the slider, together with the trimmed number and
        // MOBILE_ALREADY_EXISTS.
        if (resultCode == Activity.RESULT_OK) {
            mSliderValidata.onActivityResult(requestCode, resultCode, data, etPhone.getText().toString().trim(), MOBILE_ALREADY_EXISTS);
        }
    }

    /**
     * With finish true, dismissing the dialog calls succeed.back(), so the screen closes after a
     * success tip. With false the dialog only shows the message.
     */
    private void showTip(int msg, boolean finish) {
        PhoneTipDialog dialog = new PhoneTipDialog(mContext, getString(msg), finish);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (finish) {
            dialog.setOnDismissListener(dialog1 -> {
                if (succeed != null) {
                    succeed.back();
                }
            });
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone(String mobile, String smsCode) {
        // The device UUID is sent lower-cased, with "bind" as the action. AutoDispose ties the
        // request to this fragment's lifecycle, so an answer that arrives after disposal is not
        // delivered.
        RetrofitHelper.getService().bindPhone(appLike.getToken(), new BindPhoneReq(mobile, smsCode, "bind"), Res.getDeviceUUID().toLowerCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    // The number is saved before the tip. The tip text depends on the title set in
                    // initView.
                    savePhoneInfo();
                    getActivity().runOnUiThread(() -> {
                        if (TextUtils.equals(tvTitle.getText().toString(), getString(R.string.modify_phone))) {
                            showTip(R.string.modify_phone_succ, true);
                        } else {
                            showTip(R.string.bind_phone_succ, true);
                        }
                    });
                }, throwable -> {
                    // Only ErrorResp failures show a tip. Codes 6 and 110002 share the repeat
                    // message, and 111003 and 110001 share wrong_phone. Any other code or error
                    // type shows nothing.
                    if (throwable instanceof ErrorResp) {
                        int errorCode = ((ErrorResp) throwable).getCode();
                        getActivity().runOnUiThread(() -> {
                            if (MOBILE_ALREADY_EXISTS == errorCode || ALREADY_EXISTS == errorCode) {
                                showTip(R.string.modify_phone_fail_repeat, false);
                            } else if (WRONG_SMS_CODE == errorCode) {
                                showTip(R.string.wrong_sms_code, false);
                            } else if (WRONG_IMG_CODE == errorCode) {
                                showTip(R.string.security_code_error, false);
                            } else if (EXCEED_MAX_SMS_SEND_TIMES == errorCode) {
                                showTip(R.string.sms_limit, false);
                            } else if (MOBILE_LOGINNAME_MIS_MATCH == errorCode) {
                                showTip(R.string.wrong_phone, false);
                            } else if (DISMATCH == errorCode) {
                                showTip(R.string.wrong_phone, false);
                            } else if (WRONG_USER_CODE == errorCode) {
                                showTip(R.string.wrong_loginname, false);
                            }
                        });
                    }
                });
    }

    private void savePhoneInfo() {
        // The untrimmed text is stored. An empty field leaves the user's mobile unchanged, but the
        // user is still saved and succeed still receives the empty value.
        String mobile = etPhone.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            appLike.getUser().setMobile(mobile);
        }
        appLike.saveUserInfo();
        if (succeed != null)
            succeed.succeed(mobile);
    }

    private void setEnabled() {
        // During a countdown the timer controls the code button, so edits cannot re-enable it
        // early.
        if(!hasFinished){
            return;
        }
        // The code button is enabled only when the trimmed number passes PhoneUtil.isMobileNum,
        // whatever the watcher's length check decided.
        if (!TextUtils.isEmpty(etPhone.getText().toString().trim()) && PhoneUtil.isMobileNum(etPhone.getText().toString().trim())) {
            tvObtainCode.setEnabled(true);
            tvObtainCode.setAlpha(1.0f);
        } else {
            tvObtainCode.setEnabled(false);
            tvObtainCode.setAlpha(0.4f);
        }
    }
}
