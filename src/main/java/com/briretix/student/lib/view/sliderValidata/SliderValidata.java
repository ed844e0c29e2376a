/*
 * Runs the phone-verification step that follows a slider captcha. It launches
 * SliderValidationActivity for a result, sends the returned ticket to the server for a user check
 * and, once that succeeds, sends an SMS request. The caller must start the slider through
 * startSliderActivity or startSliderFragment, which also store the context used for tip dialogs.
 * It must then forward its onActivityResult here together with the phone number and user type.
 * Both network calls run on the io scheduler and deliver on the main thread. ISliderResult gets
 * onSuccess when both calls succeed and onError when either fails, and an ErrorResp also shows a
 * tip chosen by its code.
 */
package com.briretix.student.lib.view.sliderValidata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.ImgCodeRequest;
import com.briretix.student.lib.api.request.LoginImageCodeRequest;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.login.SliderValidationActivity;
import com.briretix.student.lib.model.SliderValidataResult;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.PhoneTipDialog;
import com.briretix.util.BriretixProp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SliderValidata {

    private Context context;
    private static final int GET_CODE_SUCCEED = 0;
    /**
     * Server error codes read from ErrorResp and mapped to tip strings in processWrongCode.
     */
    private static final int WRONG_IMG_CODE = 101;
    private static final int WRONG_SMS_CODE = 102;
    private static final int EXCEED_MAX_SMS_SEND_TIMES = 103;
    private static final int WRONG_LOGIN_NAME = 104;
    private static final int WRONG_NOT_MATCH = 105;
    private static final int WRONG_MOBILE = 155;
    /**
     * Compared with the userType argument of onActivityResult, not with a server error code.
     */
    private static final int GET_CODE_OVER_LIMITED = 3;
    /**
     * The request code used by both start methods and checked in onActivityResult and
     * getSlideData.
     */
    static final int REQUEST_SLIEDER_VALIDATION = 17;
    private ISliderResult mListener;
    /**
     * The lowercased device UUID, refreshed on each RESULT_OK and sent with both the check request
     * and the SMS request.
     */
    String mUuid;

    public void setSliderListener(ISliderResult listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the context for tip dialogs. showTip does nothing while it is null, or once that
     * activity is finishing (the user left before the server answered).
     */
    public void startSliderActivity(Activity context) {
        this.context = context;
        Intent intent = new Intent(context, SliderValidationActivity.class);
        context.startActivityForResult(intent, REQUEST_SLIEDER_VALIDATION);
    }

    /**
     * The stored context comes from the fragment, so it is null while the fragment is detached,
     * and showTip then shows nothing.
     */
    public void startSliderFragment(Fragment fragment) {
        if (fragment == null) return;
        this.context = fragment.getContext();
        Intent intent = new Intent(fragment.getActivity(), SliderValidationActivity.class);
        fragment.startActivityForResult(intent, REQUEST_SLIEDER_VALIDATION);
    }


    /**
     * Any result other than RESULT_OK, such as the user backing out of the slider, ends here with
     * no request and no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,String phone,int userType) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Set before the request code is checked, so the UUID is refreshed even for request codes
        // this class does not handle.
        mUuid = Res.getDeviceUUID().toLowerCase();
        switch (requestCode) {
            case SliderValidata.REQUEST_SLIEDER_VALIDATION :
                String resultStr = data.getStringExtra("INTENT_VALIDATION_RESULT");

                // When the result string cannot be built into a SliderValidataResult, the flow
                // stops here and the listener gets no callback.
                SliderValidataResult result = SliderValidataResult.build(resultStr);
                if (result == null) return;
                String ticket = result.getTicket();
                String randstr = result.getRandstr();
                String oem = BriretixProp.getOem();
                ImgCodeRequest imgCode;
                int newUser = AppLike.getAppLike().getUserType();
                // A userType of 3 (GET_CODE_OVER_LIMITED) sends a plain ImgCodeRequest. Any other
                // value builds a LoginImageCodeRequest that also carries the app's current user
                // type, and for a teacher it sets userRole to 0.
                if (userType == GET_CODE_OVER_LIMITED) {
                    imgCode = new ImgCodeRequest(phone,ticket, randstr,oem,userType);
                } else {
                    imgCode = new LoginImageCodeRequest(phone ,ticket, randstr,oem,userType,newUser);
                    if (AppLike.getAppLike().isTeacher()){
                        imgCode.userRole = 0;

                    }

                }

                // The SMS request is sent only from onNext, so it happens only after a successful
                // check, and an error skips it.
                RetrofitHelper.getService().checkUserWithImgCode(imgCode,mUuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object value) {
                                 sendSms();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On this path the listener is told of the error before the tip
                                // appears, while sendSms shows the tip first and then tells the
                                // listener.
                                sendError(e);
                                if (e instanceof ErrorResp) {
                                    ErrorResp resp = (ErrorResp) e;
                                    processWrongCode(resp.getCode());
                                }

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
            default:
                break;
        }
    }
    /**
     * Returns the raw slider result string for the slider request code and an empty string for any
     * other code, and data must be non-null in the slider case.
     */
    public  String getSlideData(int requestCode, Intent data){
        switch (requestCode){
            case REQUEST_SLIEDER_VALIDATION:
               return data.getStringExtra("INTENT_VALIDATION_RESULT");

        }
        return "";
    }

    private void sendError(Throwable e) {
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    private void sendSms() {
        // The request body is an empty Object, and the UUID stored in onActivityResult goes with
        // it.
        RetrofitHelper.getService().sendSms(new Object(),mUuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // This is the only place onSuccess is reported, so it means both the check
                        // and the SMS send succeeded.
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ErrorResp) {
                            ErrorResp resp = (ErrorResp) e;
                            processWrongCode(resp.getCode());
                        }
                        sendError(e);


                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void processWrongCode(int code) {
        // WRONG_NOT_MATCH and WRONG_MOBILE share the wrong_phone text, and any code not listed
        // here falls back to check_fail.
        switch(code) {
            case WRONG_IMG_CODE:
                showTip(R.string.security_code_error, false);
                break;
            case WRONG_SMS_CODE:
                showTip(R.string.wrong_sms_code, false);
                break;
            case EXCEED_MAX_SMS_SEND_TIMES:
                showTip(R.string.sms_limit, false);
                break;
            case WRONG_LOGIN_NAME:
                showTip(R.string.wrong_loginname, false);
                break;
            case WRONG_NOT_MATCH:
                showTip(R.string.wrong_phone, false);
                break;
            case WRONG_MOBILE:
                showTip(R.string.wrong_phone, false);
                break;
            default:
                showTip(R.string.check_fail, false);
                break;
        }
    }
    private void showTip(int msg, boolean updateUI) {
        // A non-null context that is not an Activity is never checked for finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        PhoneTipDialog phoneTipDialog;
        // updateUI is passed straight to PhoneTipDialog, and every caller in this class passes
        // false.
        phoneTipDialog = new PhoneTipDialog(context, context.getString(msg), updateUI);
        phoneTipDialog.setCanceledOnTouchOutside(true);
        phoneTipDialog.show();
    }

    public interface ISliderResult {
        void onSuccess();

        void onError(Throwable e);

    }
}
