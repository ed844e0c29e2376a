/*
 * A screen for changing the bound mobile number. Tapping the code button validates the phone, asks
 * the server whether it is free, and then starts slider verification. The slider result returns
 * through onActivityResult into SliderValidata, whose onSuccess starts a 60-second cooldown on the
 * button. Submit validates the phone and SMS code and calls bindPhone. Network callbacks arrive
 * off the UI thread, so every view change is posted back to it. A successful bind saves the mobile
 * locally and closes the screen.
 */
package com.briretix.student.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.request.ImgCodeRequest;
import com.briretix.student.lib.api.response.BasicResp;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ThreadUtils;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.MyToast;
import com.briretix.student.lib.view.sliderValidata.SliderValidata;
import com.briretix.util.BriretixProp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 手机号码修改
 */
public class PhoneModifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtImageCode;
    private EditText mEtSecCode;
    private ImageView mIvCode;
    private TextView mTvSecCode;
    public static final int API_SUCCESS = 0;
    public static final int MOBILE_NO_EXISTS = 4;
    public static final int MOBILE_ALREADY_EXISTS = 110002;// 手机号已绑定
    private SliderValidata mSliderValidata;
    /**
     * onSuccess disables and dims the code button, then starts the countdown. onError does
     * nothing, so the button stays usable for a retry.
     */
    private SliderValidata.ISliderResult mSliderResult = new SliderValidata.ISliderResult() {
        @Override
        public void onSuccess() {
            mTvSecCode.setEnabled(false);
            mTvSecCode.setAlpha(0.4f);
            acquireSecCodeSuccess();
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // The listener is set here, before acquirePhoneCode can call startSliderActivity.
        mSliderValidata = new SliderValidata();
        mSliderValidata.setSliderListener(mSliderResult);
    }

    private void initData() {
        // Appending Math.random() gives every request a distinct URL, so a new image is fetched
        // rather than a cached one.
        getBitmap(BriretixProp.getRealoem_server() + "briretix/servlet/randomCode?" + Math.random());

    }

    private void initView() {
        setContentView(R.layout.dialog_modify_phone_shr);
        mEtPhone = this.findViewById(R.id.phone_et);
        mEtImageCode = this.findViewById(R.id.security_image_code_et);
        mEtSecCode = this.findViewById(R.id.security_code_et);
        mIvCode = this.findViewById(R.id.security_image_iv);
        mTvSecCode = this.findViewById(R.id.security_code_tv);
        findViewById(R.id.security_code_tv).setOnClickListener(this);
        findViewById(R.id.security_image_iv).setOnClickListener(this);
        findViewById(R.id.btn_submita).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.security_code_tv) {
            //获取手机验证码
            acquirePhoneCode();
        } else if (id == R.id.btn_submita) {
            //提交
            submit();
        } else if (id == R.id.security_image_iv) {
            // Tapping the image reloads it with a new random suffix, just as at startup.
            getBitmap(BriretixProp.getRealoem_server() + "briretix/servlet/randomCode?" + Math.random());
        }

    }

    /**
     * An invalid phone shows a toast inside checkPhone and stops here, before any request.
     */
    private void acquirePhoneCode() {
        String loginName = getText(mEtPhone);
        if (!checkPhone(loginName)) {
            return;
        }
        //用于获取品牌名
        getOrginName();
        // The second argument is 1 for a non-teacher user and 0 for a teacher. Code 110002 means
        // the number is already bound, 0 starts the slider, and any other code or a failure shows
        // the generic SMS error.
        DataService.getService().checkMobile(loginName, !AppLike.getAppLike().isTeacher() ? 1 : 0, new DataService.CheckUserWithImgCode() {
            @Override
            public void success(int errCode) {
                runOnUiThread(() -> {
                    if (errCode == MOBILE_ALREADY_EXISTS) {
                        //手机号已绑定
                        ToastUtil.showShort(mContext, R.string.phone_is_bond);
                    } else if (errCode == API_SUCCESS){
                        mSliderValidata.startSliderActivity(PhoneModifyActivity.this);
                    } else {
                        ToastUtil.showShort(mContext, R.string.get_sms_fail);
                    }
                });

            }

            @Override
            public void fail() {
                runOnUiThread(() -> ToastUtil.showShort(mContext, R.string.get_sms_fail));

            }
        });


    }

    /**
     * Returns "" when any step of the user-to-org chain throws.
     */
    private String getOrginName() {
        String name = "";
        try {
            name = AppLike.getAppLike().getUser().getMyOrg().getShortName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A network failure is reported as code -1, which dealSmsCode treats as a generic error. Only
     * HTTP 200 bodies are parsed, and parse errors are only printed.
     */
    private void getRandomCode(String mobile, String orgCode,String ticket) {
        DataService.getService().getRandomCode(getToken(), mobile, orgCode,ticket, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                dealSmsCode(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 200) {
                        // The body can be read only once, so it is kept in result.
                        String result = response.body().string();
                        Log.i("OkhttpT", "onResponse: " + result);
                        int code = new Gson().fromJson(result, BasicResp.class).getCode();
                        dealSmsCode(code);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static final int GET_CODE_SUCCEED = 0;

    /**
     * Switches to the UI thread. Code 0 starts the countdown, 111002 shows the over-limit message,
     * and anything else, including -1, shows the generic error.
     */
    private void dealSmsCode(int code) {
        ThreadUtils.runOnUiThread(() -> {
            if (code == GET_CODE_SUCCEED) {
                acquireSecCodeSuccess();
            } else if (code == GET_CODE_OVER_LIMITED) {
                MyToast.makeText(getContext(), getStringContent(R.string.security_code_limited), MyToast.InfoType.Error).show();
            } else {
                MyToast.makeText(getContext(), getStringContent(R.string.security_code_error), MyToast.InfoType.Error).show();
            }
        });
    }

    private static final int GET_CODE_OVER_LIMITED = 111002;// 短信已发送条数已超过限制

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private CountDownTimer mTimer = null;

    /**
     * A non-null mTimer means a countdown is already running, so repeated successes do not start a
     * second one.
     */
    private void acquireSecCodeSuccess() {
        if (mTimer != null) {
            return;
        }
        mTvSecCode.setClickable(false);
        // Runs for 60000 ms and ticks every 1000 ms. The label uses integer division, so 59400 ms
        // left shows "59s".
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSecCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label, clickability, enabled state and alpha. Clearing mTimer lets
                // the next success start a new countdown.
                mTvSecCode.setText(R.string.get_security_code);
                mTvSecCode.setClickable(true);
                mTvSecCode.setEnabled(true);
                mTimer = null;
                mTvSecCode.setAlpha(1f);
            }
        };
        mTimer.start();
    }

    /**
     * Accepts only an 11-character string starting with "1", so "13800000000" passes and
     * "2380000000" fails. Other characters are not checked. Each failure shows its own toast.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            MyToast.makeText(getContext(), getStringContent(R.string.input_phone_null), MyToast.InfoType.Error).show();
            return false;
        } else if (!phone.startsWith("1")) {
            MyToast.makeText(getContext(), getStringContent(R.string.please_input_right_phone), MyToast.InfoType.Error).show();
            return false;
        } else if (phone.length() != 11) {
            MyToast.makeText(getContext(), getStringContent(R.string.please_input_right_phone), MyToast.InfoType.Error).show();
            return false;
        }
        return true;
    }

    /**
     * Shows a toast and returns false when the image code is empty.
     */
    private boolean checkIvCode(String imgCode) {
        if (TextUtils.isEmpty(imgCode)) {
            MyToast.makeText(getContext(), getStringContent(R.string.please_input_image_code), MyToast.InfoType.Error).show();
            return false;
        }
        return true;
    }

    private boolean checkSmsCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            MyToast.makeText(getContext(), getStringContent(R.string.sms_code_none), MyToast.InfoType.Error).show();
            return false;
        }
        return true;
    }

    private String getStringContent(int stringId) {
        return getContext().getResources().getString(stringId);
    }

    private Context getContext() {
        return this;
    }

    /**
     * Returns "" for a null view and trims whitespace, so "  138 " becomes "138".
     */
    public String getText(TextView v) {
        if (v == null) return "";
        return v.getText().toString().trim();
    }

    /**
     * An empty URL is ignored. The bitmap is set through mIvCode.post so it lands on the UI
     * thread. On failure the previous image stays.
     */
    public void getBitmap(String url) {
        if (TextUtils.isEmpty(url))
            return;

        DataService.getService().getImageCode(url, new DataService.CallBack() {
            @Override
            public void onSuccess(Object o) {
                Bitmap b = (Bitmap) o;
                if (mIvCode != null && b != null) {
                    mIvCode.post(new Runnable() {
                        @Override
                        public void run() {
                            mIvCode.setImageBitmap(b);
                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void submit() {
        getText(mEtImageCode);
        String mobile = getText(mEtPhone);
        String sms = getText(mEtSecCode);
        // The checks short-circuit, so only the phone error toast shows when both fields are
        // wrong.
        if (!checkPhone(mobile) || !checkSmsCode(sms)) {
            return;
        }
        bindPhone(mobile, sms);
    }

    /**
     * Empty inputs return silently. A network failure shows the modify-failed toast, while a 200
     * response is handed to dealBindResponse.
     */
    private void bindPhone(String phone, String sms) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            return;
        }

        DataService.getService().bindPhone(getToken(), phone, sms, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUiThread(() -> MyToast.makeText(getContext(), getStringContent(R.string.modify_phone_fail), MyToast.InfoType.Error).show());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only HTTP 200 bodies are parsed. Other statuses and parse errors produce no
                    // toast.
                    if (response.code() == 200) {
                        String result = response.body().string();
                        Log.i("OkhttpT", "onResponse: " + result);
                        BasicResp resp = new Gson().fromJson(result, BasicResp.class);
                        dealBindResponse(resp, phone);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded. The phone is read again now, so the current field
        // text goes to SliderValidata.
        if (resultCode == Activity.RESULT_OK) {
            String phone = getText(mEtPhone);
            int role=AppLike.getAppLike().isStudent()? ImgCodeRequest.MALL_REGIST : ImgCodeRequest.MALL_REGIST_TEACHER;
            mSliderValidata.onActivityResult(requestCode,resultCode,data,phone,role);
        }

    }

    /**
     * A null response is ignored. Code 0 saves the mobile, toasts and finishes. 110002 reports a
     * number already in use, 111001 a wrong SMS code, and any other code the generic failure.
     */
    private void dealBindResponse(BasicResp resp, String phone) {
        if (resp == null) return;

        int code = resp.getCode();
        ThreadUtils.runOnUiThread(() -> {
            switch (code) {
                case API_SUCCESS: {
                    saveInfo(phone);
                    MyToast.makeText(getContext(), getStringContent(R.string.bind_phone_succ), MyToast.InfoType.Success).show();
                    finish();
                    break;
                }
                case MOBILE_ALREADY_EXISTS: {
                    MyToast.makeText(getContext(), getStringContent(R.string.modify_phone_fail_repeat), MyToast.InfoType.Error).show();
                    break;
                }
                case WRONG_SMS_CODE: {
                    MyToast.makeText(getContext(), getStringContent(R.string.wrong_sms_code), MyToast.InfoType.Error).show();
                    break;
                }
                default: {
                    MyToast.makeText(getContext(), getStringContent(R.string.modify_phone_fail), MyToast.InfoType.Error).show();
                    break;
                }
            }
        });
    }

    public static final int WRONG_SMS_CODE = 111001;// 验证码错误

    /**
     * Returns "" when the app's token lookup throws.
     */
    private String getToken() {
        String token = "";
        try {
            token = AppLike.getAppLike().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Updates the cached user's mobile, then persists it. Exceptions are only printed, so the
     * caller still shows success and finishes.
     */
    public void saveInfo(String mobile) {
        try {
            AppLike.getAppLike().getUser().setMobile(mobile);
            AppLike.getAppLike().saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
