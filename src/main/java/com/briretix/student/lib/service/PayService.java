/*
 * Runs payment for a mall order. payOrder asks the mall server on a worker thread for payment
 * parameters, then on the UI thread takes one of three paths: a mini-program jump, handing the
 * order string to the Alipay SDK, or opening payFragment with a mobile web payment URL. After the
 * Alipay SDK returns, a background loop polls the server's payment check and broadcasts success or
 * failure. The shared unPay flag ends that loop, and it is also cleared when the SDK reports the
 * app missing or the user cancelling. payOrder must run first because it stores the activity,
 * context and detail flag that every later step reads.
 */
package com.briretix.student.lib.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.market.payFragment;
import com.briretix.student.lib.util.JumpToMini;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.dialog.SimplealertDialog;
import com.briretix.util.BriretixProp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayService {

    /**
     * Server error codes mapped to specific messages in errorDialog; any other nonzero code gets
     * the generic message.
     */
    private static final int ERROR_SOLD_OUT = 2;
    private static final int ERROR_REPEAT = 1;
    private static final int ERROR_NO_PAY_FUNCTION = 8003;

    public static final int ALI_PAY_TYPE = 1;
    public static final String ALIPAY_PAY = "ALIPAY";
    public static final int WECHAT_PAY_TYPE = 0;
    public static final String WECHAT_PAY = "WEIXIN";

    AppCompatActivity mActivity;
    Context mContext;

    /**
     * Keeps the Alipay status loop running while true; it is written both from the polling thread
     * and from parseResult's UI-thread posts.
     */
    Boolean unPay = true;
    /**
     * Chooses between the detail and plain broadcast actions for success and failure, and is reset
     * on each payOrder call.
     */
    boolean isDetaillPay;

    public void payOrder(int type, String orderSn, Context context,boolean isDetailPay) {
        String payType = null;
        // The context must be a MainActivity on pads and a fragmentContainer otherwise, or this
        // cast throws. The activity is used for UI-thread posts, the SDK and fragment
        // transactions.
        mActivity = AppLike.getAppLike().isPad()? (MainActivity)context : (fragmentContainer)context;
        mContext = context;
        isDetaillPay = isDetailPay;

        // Alipay requests the APP type and the other provider the MWEB type, matching the branches
        // taken after the response.
        if(type == ALI_PAY_TYPE){
             payType = "&type=APP&provider=ALIPAY";
        }else if(type == WECHAT_PAY_TYPE){
            payType = "&type=MWEB&provider=WEIXIN";
        }

        String requestUrl = BriretixProp.getRealoem_server() + "briretix_mall/payment.jsp?" +
                "access_token=" + AppLike.getAppLike().getEncodeToken() + payType + "&orderSn="
                + orderSn + "&v=2";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the UI thread. A failure returns null, which makes the
                // JSONObject constructor throw and ends in errorDialog(-1).
                String data = getDataFromUrl(requestUrl);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            org.json.JSONObject circleObject = new org.json.JSONObject(data);
                            // A missing code counts as -1, so it goes to errorDialog with the
                            // generic message.
                            int errorCode = circleObject.optInt("code", -1);
                            if (errorCode == 0) {
                                String orderReqId = circleObject.getString("requestid");
                                String orderInfo = circleObject.getString("action");
                                boolean isHuifu = false;
                                // An action containing "alipay" is treated as an SDK order string
                                // and not parsed. Anything else is parsed as JSON to read the flag
                                // that redirects payment to the mini program, so non-JSON text
                                // here ends in errorDialog(-1).
                                if(!orderInfo.contains("alipay")){
                                    JSONObject jsonObject = new JSONObject(orderInfo);
                                    isHuifu = jsonObject.optBoolean("useHuifu",false);
                                }
                                if(isHuifu){
                                    JumpToMini.toMini(context,orderSn);
                                }else{
                                    if (type == ALI_PAY_TYPE) {
                                        AliPay(orderInfo, orderReqId);
                                    } else if (type == WECHAT_PAY_TYPE) {
                                        String url = null;
                                        JSONTokener jsonTokener = new JSONTokener(orderInfo);
                                        // The action object must hold an mweb_url array; its first
                                        // entry is the page payFragment opens, passed together
                                        // with the request id.
                                        JSONObject jsonTarget = (JSONObject) jsonTokener.nextValue();
                                        JSONArray arrays = jsonTarget.getJSONArray("mweb_url");
                                        url = arrays.get(0).toString();
                                        payFragment payfragment = new payFragment();
                                        Bundle args = new Bundle();
                                        args.putString("url",url);
                                        args.putString("reqId",orderReqId);
                                        args.putString("tag",WECHAT_PAY);
                                        args.putBoolean("isDetailPay",isDetailPay);
                                        payfragment.setArguments(args);
                                        // The fragment is added into fl_order_pay, which must
                                        // exist in the activity's layout.
                                        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.fl_order_pay, payfragment).show(payfragment).commit();
                                    }
                                }
                            } else {
                                errorDialog(errorCode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            errorDialog(-1);
                        }
                    }
                });

            }
        }).start();
    }

    private void AliPay(final String orderInfo, final String reqId) {
        Runnable payRunnable = new Runnable() {
            String alipay_url = orderInfo;

            @Override
            public void run() {
                // payV2 blocks until the SDK finishes, which is why it runs on its own thread
                // rather than the UI thread.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(alipay_url, true);
                // Polling starts before the result is parsed, so a cancel or missing-app result
                // clears unPay and stops the loop at its next check.
                checkAliPayState(reqId);
                parseResult(result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void parseResult(Map<String, String> result) {
        String resultStatus = result.get("resultStatus");
        // 4000 shows the install message and 6001 the cancel message, and both stop polling. Any
        // other status leaves the outcome to the server check.
        if (resultStatus.equals("4000")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unPay = false;
                    ToastUtil.showShort(mContext, R.string.install_alpay);
                }
            });
        } else if (resultStatus.equals("6001")) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unPay = false;
                    ToastUtil.showShort(mContext, R.string.cancle_pay);
                }
            });
        }
    }


    public void checkAliPayState(final String orderReqid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (unPay) {
                    // Each request allows 10 s for connect and read. For example, code 0 with
                    // status 1 means still pending, so the loop sleeps one second and asks again.
                    // Code 0 with status 3 is success, and code 2 or status 2 is failure.
                    String data = getDataFromUrl(BriretixProp.getRealoem_server() + "briretix_mall/pay/checkpay.do?requestid=" + orderReqid + "&token=" + AppLike.getAppLike().getEncodeToken(), 10 * 1000);
                    try {
                        JSONObject object = new JSONObject(data);
                        int code = object.getInt("code");
                        int status = object.getInt("status");
                        if (code == 0 && status == 1) {
                            Thread.sleep(1000);
                            continue;
                        } else if (code == 0 && status == 3) {
                            // Success broadcasts the request id under "data", to the detail or
                            // plain action according to isDetaillPay.
                            unPay = false;
                            if(isDetaillPay){
                                mContext.sendBroadcast(new Intent("pay succ detail").putExtra("data", orderReqid));
                            }else{
                                mContext.sendBroadcast(new Intent("pay succ").putExtra("data", orderReqid));
                            }
                        } else if (code == 2) {
                            unPay = false;
                            payError();
                        } else if (code == 0 && status == 2) {
                            unPay = false;
                            payError();
                        }
                        // Any parsed response other than pending ends the loop. Unknown
                        // combinations also end it, leaving unPay true but sending no broadcast.
                        break;
                    } catch (Exception e) {
                        // A null or unparsable response is caught here, and the loop repeats with
                        // another request while unPay is still true.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void payError() {
        if(isDetaillPay){
            mContext.sendBroadcast(new Intent("pay_fail_detail"));
        }else{
            mContext.sendBroadcast(new Intent("pay_fail"));
        }
    }

    private void errorDialog(int errorCode) {
        // For example, code 1 gives the repeat message, 2 gives sold out, 8003 gives contact
        // admin, and anything else, such as -1, gives the generic buy error.
        int msg = R.string.buy_err;
        if (errorCode == ERROR_REPEAT) {
            msg = R.string.buy_err_repeat;
        } else if (errorCode == ERROR_SOLD_OUT) {
            msg = R.string.buy_err_sold_out;
        } else if(errorCode == ERROR_NO_PAY_FUNCTION){
            msg = R.string.pay_contact_admin;
        }
        new SimplealertDialog(mContext, R.string.dialog_default_title, msg, R.string.ok).show();
    }

    /**
     * Instance variant used for the initial payment request: it sends the raw OEM value as the
     * platform header, with a 2 s connect timeout and a 5 s read timeout.
     */
    private String getDataFromUrl(String url) {
        String response = null;

        try {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)
                    realUrl.openConnection();

            conn.setRequestMethod("GET");

            conn.setRequestProperty("platform", BriretixProp.getOem());
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);

            conn.setDoInput(true);

            conn.connect();

            InputStream in = conn.getInputStream(); // 获取输入流
            if (in != null) {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Lines are joined without separators, which is harmless for the JSON read
                    // here. Any exception, including an error status that makes getInputStream
                    // throw, yields null.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                } finally {
                    in.close();
                }
                response = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Static variant used for polling. The platform header is "ai" only when the OEM is exactly
     * "ai" and "briretix" otherwise, and one timeout covers both connect and read.
     */
    public static String getDataFromUrl(String url, int timeout) {
        String response = null;

        try {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)
                    realUrl.openConnection();

            conn.setRequestMethod("GET");

            conn.setRequestProperty("platform", TextUtils.equals(BriretixProp.getOem(), "ai") ? "ai" : "briretix");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            conn.setDoInput(true);

            conn.connect();

            InputStream in = conn.getInputStream(); // 获取输入流
            if (in != null) {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                } finally {
                    in.close();
                }
                // Returns null on any failure, which callers handle by catching the resulting JSON
                // exception.
                response = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
