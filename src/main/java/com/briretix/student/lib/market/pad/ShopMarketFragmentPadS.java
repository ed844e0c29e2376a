/*
 * Shows a web page inside a fragment and links it to native events. init builds a WebViewWrapper.
 * Its onCompleted callback attaches the web view to the cached layout, turns on script, exposes
 * this fragment to the page under two names and loads the page URL. A broadcast receiver
 * registered in initReceiver stores teacher or product ids, which onPageFinished later passes to
 * the page as script calls. It also forwards other broadcasts to the inherited handler as numbered
 * messages. Lifecycle callbacks set or clear MainActivity.myListener and tell the page when the
 * app goes to the foreground or background.
 */
package com.briretix.student.lib.market.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.util.JumpToMini;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

import net.soulwolf.image.picturelib.PictureProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMarketFragmentPadS extends WebFragmentPad implements MainActivity.MyListener {
    //商城
    BroadcastReceiver recv;
    /**
     * Set by the "go_to_market_detail" broadcast and held until the next finished page load hands
     * it to the page.
     */
    private String teacherId;
    /**
     * Set by the "go_to_market" broadcast and delivered after the next page load in the same way
     * as teacherId.
     */
    private String productId;
    /**
     * Second element of the array passed to jumpToMini; it stays null until the page sends an
     * array with two or more elements.
     */
    private String funcName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // The URL is read here so the listener's onCompleted can load it once the wrapper is
        // ready.
        final String url = SingleUrlGetter.shopMarketFragment();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                ((ViewGroup) view).addView(webView.getWebView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);//是否开启webview的调试
                webView.setJavaScriptEnabled(true);
                // The same object is exposed under two names, so page script reaches tokenError
                // and jumpToMini through either one.
                webView.addJavascriptInterface(ShopMarketFragmentPadS.this, "upimeNative_");
                webView.addJavascriptInterface(ShopMarketFragmentPadS.this, "p403");
                webView.loadUrl(url);
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();

                // A stored id is sent 200 ms after the page finishes and is then cleared, so later
                // page loads do not open the teacher again.
                if(!TextUtils.isEmpty(teacherId)){
                    new Handler().postDelayed(()->{
                        logger.debug("loadURL完成后跳转到老师详情");
                        goToTeacherDetail(teacherId);
                        teacherId = null;
                    },200);

                }
                // Same delayed, clear-after-use delivery as the teacher id, but for a market
                // product.
                if (!TextUtils.isEmpty(productId)){
                    new Handler().postDelayed(()->{
                        goToMarketProducts(productId);
                        productId = null;
                    },200);
                }
            }
        });
        webView.init(getActivity());

        // Created with this fragment so onActivityResult can pass picture results back to it.
        mPictureProcess = new PictureProcess(this);
        mPictureProcess.setOrientation(0);
        // Receives the numbered messages (4, 10, 11 and 18) posted by the receiver and by
        // parseUpimeData.
        handler = new WeakHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout and web view are built only on the first call. Later calls return the cached
        // view, so init and initReceiver run once per fragment instance, matching the single
        // unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
            initReceiver();
        }
        return view;
    }

    @JavascriptInterface
    @Override
    public void tokenError(String value) {
        // Page script calls this when its token fails, and it re-sends the failure as the "token
        // error no tip" broadcast.
        getActivity().sendBroadcast(new Intent("token error no tip"));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so that request codes started by PictureProcess reach it.
        mPictureProcess.onProcessResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // The page is told before the base class resumes, and the fragment then becomes the
        // activity's listener while visible.
        webView.evaluateJavascript("window.applicationEnterForeground();", null);
        MainActivity.myListener = this;
        super.onResume();

    }

    @Override
    public void onPause() {
        MainActivity.myListener = null;
        super.onPause();
        // The listener is cleared first, and the page learns about the background only after the
        // base pause.
        webView.evaluateJavascript("window.applicationEnterBackground();", null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment makes it the listener again, and hiding it clears the listener,
        // because hide and show do not trigger onResume or onPause.
        if (hidden == false) {
            MainActivity.myListener = this;
        } else {
            MainActivity.myListener = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null) {
            // The back press is passed to the page without waiting for an answer. The result
            // depends only on the inherited inmain flag, so the back press counts as handled when
            // inmain is false.
            webView.evaluateJavascript("window.nativeCourseBack();", null);
        }
        return !inmain;
    }
    public void initReceiver() {

        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("action show news ZY".equals(action)) {
                    webView.evaluateJavascript("window.updateZY();", null);
                } else if ("punch_clock_upime".equals(action)) {
                    parseUpimeData(intent.getStringExtra("punch_clock_data"));
                } else if ("punch_clock_request_success".equals(action) || "punch_clock_request_fail".equals(action)) {
                    // Success and failure share message 4; the request result string in obj is
                    // what sets them apart.
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = intent.getStringExtra("punch_clock_request");
                    handler.sendMessage(msg);
                } else if ("share_picture_success".equals(action)) {
                    Message msg = new Message();
                    msg.what = 11;
                    handler.sendMessage(msg);
                }else if ("go_to_market".equals(action)){
                   // Only stored here; it takes effect on the next onPageFinished.
                   productId = intent.getStringExtra("data");
                } else if ("go_to_market_detail".equals(action)){
                    teacherId = intent.getStringExtra("data");
                    logger.debug("teacherId 赋值");

                }else if ("cancle_stu_order_detail".equals(action) || "pay succ detail".equals(action))  {
                    String extraData = intent.getStringExtra("data");
                    // Message 18 carries a two-element array: the broadcast's data extra and the
                    // funcName last set by jumpToMini.
                    handler.sendMessage(handler.obtainMessage(18,new String[]{extraData,funcName}));

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action show news ZY");
        filter.addAction("punch_clock_upime");
        filter.addAction("punch_clock_request_success");
        filter.addAction("punch_clock_request_fail");
        filter.addAction("share_picture_success");
        filter.addAction("go_to_market");
        filter.addAction("go_to_market_detail");
        filter.addAction("pay succ detail");
        filter.addAction("cancle_stu_order_detail");
        // Delivered only from senders holding the com.briretix.P_hx permission.
        mContext.registerReceiver(recv, filter, "com.briretix.P_hx", null);

    }

    /**
     * The code defaults to -1 when missing, so a reply without a code shows the network-error
     * toast. For {"code":0,"obj":{"a":1}} the handler gets message 10 with the string {"a":1}. A
     * missing "obj" becomes the string "null". Malformed JSON is only printed.
     */
    public void parseUpimeData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            int code = obj.optInt("code", -1);
            if (code == 0) {
                JSONObject rsp = obj.optJSONObject("obj");
                Message msg = new Message();
                msg.what = 10;
                msg.obj = String.valueOf(rsp);
                handler.sendMessage(msg);
            } else {
                ToastUtil.showNetErrorShort(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Paired with initReceiver, which runs once per fragment: the cached view outlives onDestroyView.
        if (recv != null) {
            mContext.unregisterReceiver(recv);
        }
        super.onDestroy();
    }
    public void goToMarketProducts(String str){
        // A null or empty value calls the page function with no argument. Otherwise the value is
        // placed into the script as it is: "42" becomes window.goToMarketProducts(42);, so a
        // non-numeric value must carry its own quotes.
        if (str==null || str.length()<=0){
            webView.evaluateJavascript("window.goToMarketProducts();", null);
        }else {
            webView.evaluateJavascript(String.format("window.goToMarketProducts(%s);",str), null);
        }
    }
    public void goToTeacherDetail(String str){
        // Same rule as goToMarketProducts: with no value, no argument is passed; otherwise the
        // value is inserted into the script as it is.
        if (str==null || str.length()<=0){
            logger.debug("teacherId 无值");
            webView.evaluateJavascript("window.goToMarketTeacherById();", null);
        }else {
            logger.debug("teacherId 有值");
            webView.evaluateJavascript(String.format("window.goToMarketTeacherById(%s);",str), null);
        }


    }

    @JavascriptInterface
    public void jumpToMini(String json){
        try {
            JSONArray array=new JSONArray(json);
            String path = ((JSONObject)array.get(0)).optString("orderSn","");
            if(array.length()>1){
                funcName = (String)array.get(1);
            }
            JumpToMini.toMini(mContext,path);
        }catch (Exception e){
            logger.error(e.getMessage());
        }

    }
    @Override
    public String getName() {
        return "商城";
    }
}
