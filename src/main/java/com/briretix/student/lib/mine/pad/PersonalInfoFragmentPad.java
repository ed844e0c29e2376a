/*
 * Hosts the personal-info web page in a WebView and answers calls the page makes through the
 * JavaScript bridge. init builds the WebViewWrapper, the picture processor, the handler and the
 * upload-log receiver, and onCreateView runs it once per instance. Most bridge methods turn a page
 * request into an app-wide broadcast: hide or show navigation, token error, open the shop or a
 * teacher detail. Logout is posted to the UI thread instead. Activity results go to the picture
 * processor, and the receiver registered in init is released in onDestroy.
 */
package com.briretix.student.lib.mine.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

import net.soulwolf.image.picturelib.PictureProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoFragmentPad extends WebFragmentPad {
    @Override
    protected void init() {

        // The URL is read before the listener is built, so the callback can load it once the
        // wrapper reports completion.
        String url = SingleUrlGetter.personalInfo();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {

            @Override
            public void onCompleted() {
                super.onCompleted();

                ((ViewGroup) view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The web view is attached and configured inside onCompleted, and loadUrl comes
                // last. Objects added with addJavascriptInterface become visible to the page only
                // on a later load. The same fragment is exposed under both names.
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.addJavascriptInterface(PersonalInfoFragmentPad.this, "upimeNative_");
                webView.addJavascriptInterface(PersonalInfoFragmentPad.this, "p403");
                webView.loadUrl(url);
            }
        });
        webView.init(getActivity());

        mPictureProcess = new PictureProcess(this);
        mPictureProcess.setOrientation(0);

        handler = new WebFragmentPad.WeakHandler(this);
        initBroadCast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so init and its receiver registration happen only on the
        // first call; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
        }
        return view;
    }

    @Override
    public String getName() {
        return "我的";
    }

    @JavascriptInterface
    @Override
    public void requireFullscreen(String jsonArray) {
        // Expects a JSON array whose first element is a boolean: "[true]" broadcasts "main na
        // hide" and "[false]" broadcasts "main na show". Malformed JSON is only printed and
        // nothing is sent.
        try {
            JSONArray jarr = new JSONArray(jsonArray);
            if ((boolean) jarr.get(0)) {
                getActivity().sendBroadcast(new Intent("main na hide"));
            } else {
                getActivity().sendBroadcast(new Intent("main na show"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * token过期
     */
    @JavascriptInterface
    @Override
    public void tokenError(String str) {
        getActivity().sendBroadcast(new Intent("token error no tip"));
    }

    @JavascriptInterface
    @Override
    public void upimeBridge_logout(String str) {
        // Bridge methods are called off the main thread, so the logout is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appLike.loginOut(getActivity());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code, and the picture processor decides
        // which ones it handles.
        mPictureProcess.onProcessResult(requestCode, resultCode, data);
    }

    @JavascriptInterface
    public void goToMarket(String json) {
        // params stays empty unless the first array element has couponProType 1. For example,
        // [{"couponProType":1,"couponId":5}] yields {"couponProType":1,"couponId":5}, and if
        // couponId is missing the inner catch leaves {"couponProType":1}. Any other parse error is
        // logged, and the broadcast is still sent with empty params.
        String params="";
        try {
            JSONArray  jarr=new JSONArray(json);
            JSONObject args=(JSONObject)jarr.get(0);
            if (args.getInt("couponProType")==1) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("couponProType", args.getInt("couponProType"));
                    jsonObject.put("couponId", args.getInt("couponId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = jsonObject.toString();
            }
        } catch (Exception e){
            Log.e("xxxx",e.toString());
        }
        mContext.sendBroadcast(new Intent("navigate_to_shop").putExtra("params",params));
    }

    BroadcastReceiver receiver;

    /**
     * 注册上传日志结果的广播监听
     */
    @Override
    public void initBroadCast() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the two upload-result actions produce a toast; any other action is ignored.
                if ("upload log succ".equals(action)) {
                    toast(mContext.getResources().getString(R.string.upload_log_success));
                } else if ("upload log error".equals(action)) {
                    toast(mContext.getResources().getString(R.string.upload_log_fail));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload log succ");
        filter.addAction("upload log error");
        // Only senders holding the "com.briretix.P_hx" permission can deliver these actions.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in init(), which runs once per fragment instance.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * 显示消息
     */
    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转商城老师详情
     */
    @JavascriptInterface
    public void openNativeMarket(String json) {
        logger.debug( "老师详情参数   " + json);
        try {
            // The first array element is read as an int and sent as a string extra, so [42] sends
            // teacherId "42". Parse errors are only logged, and nothing is sent.
            JSONArray jarr = new JSONArray(json);
            int teacherId=jarr.getInt(0);
            mContext.sendBroadcast(new Intent("jump_shop_detail").putExtra("teacherId",String.valueOf(teacherId)));
        } catch (Exception e) {
            logger.debug( "老师详情参数出错--" + e.toString());
        }
    }

}
