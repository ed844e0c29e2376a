/*
 * Hosts the forgot-password web page in a WebViewWrapper and bridges it to native code through the
 * JavaScript names "upimeNative_" and "p403". startGraphCaptch remembers a callback id and opens
 * the slider check; its result comes back in onActivityResult and is handed to
 * window.__record_callback. Back presses go to the page's nativeBack. The lifecycle callbacks tell
 * the page about foreground and background, and register this fragment as fragmentContainer's back
 * listener only while it is resumed and visible.
 */
package com.briretix.student.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.view.sliderValidata.SliderValidata;
import com.briretix.student.lib.web.SingleUrlGetter;

import org.json.JSONArray;
import org.json.JSONException;

public class ForgetPasswordFragment extends BaseFragment implements fragmentContainer.BackListener {
    SliderValidata mSlider;
    WebViewWrapper webView;
    /**
     * Callback id from the page's last captcha request; it is cleared once its result is
     * delivered.
     */
    private String sliderCb;
    boolean backHandled = false;

    Context mContext;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlider = new SliderValidata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_reporter_paper, container, false);
        mContext=getActivity();
        this.initWebView(view);
        return view;
    }

    /**
     * The web view is attached, configured and loaded only when the wrapper reports onCompleted
     * after init; the inflated view is captured so onCompleted can add the web view into
     * R.id.reporter.
     */
    public void initWebView(View view) {
        final String url = SingleUrlGetter.forgetPassword();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                ((RelativeLayout) view.findViewById(R.id.reporter)).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.setProperty();
                webView.loadUrl(url);
                webView.addJavascriptInterface(ForgetPasswordFragment.this, "upimeNative_");
                webView.addJavascriptInterface(ForgetPasswordFragment.this, "p403");
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();

            }
        });
        webView.init(getActivity());
    }

    @JavascriptInterface
    public void startGraphCaptch(String args) {
        logger.info("startGraphCaptch===>" + args);
        try {
            JSONArray jsonArray = new JSONArray(args);
            sliderCb = jsonArray.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getActivity().runOnUiThread(() -> {
            mSlider.startSliderFragment(this);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // res is inserted as a raw JavaScript argument and sliderCb as a quoted string, so
            // with "cb7" this runs window.__record_callback("cb7", res). Clearing sliderCb keeps a
            // later result from reusing the old callback.
            String res = mSlider.getSlideData(requestCode, data);
            if (!TextUtils.isEmpty(res) && !TextUtils.isEmpty(sliderCb)) {
                webView.evaluateJavascript("javascript:window.__record_callback(\"" + sliderCb + "\"," + res + ");", null);
                sliderCb = "";
            }
        }
    }

    @JavascriptInterface
    public void navigationBack(String param) {
        getActivity().finish();
    }
    @JavascriptInterface
    public void tokenError(String param) {
        // Sent as a system-wide broadcast with action "token error no tip", not through
        // LocalBroadcastManager.
        mContext.sendBroadcast(new Intent("token error no tip"));
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the fragment's view goes away.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (this.webView != null) {
            // evaluateJavascript returns the script result as JSON, so a boolean arrives as "true"
            // or "false"; any other value, such as "null", changes nothing.
            this.webView.evaluateJavascript("window.nativeBack();", new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    if(value.equals("true")) {
                        ForgetPasswordFragment.this.backHandled = true;
                        Log.e("xx", "true");
                    } else if(value.equals("false")) {
                        ForgetPasswordFragment.this.backHandled = false;
                        ForgetPasswordFragment.this.getActivity().finish();
                        Log.e("xx", "false");
                    }

                }
            });
        }

        // The page answers later: its callback finishes the activity when it does not handle back.
        return this.webView != null;



    }


    @Override
    public void onResume() {
        this.webView.evaluateJavascript("window.applicationEnterForeground();", null);
        // fragmentContainer.myListener is a single static slot, so registering here routes back
        // presses to this fragment while it is in front; onPause and onHiddenChanged clear it
        // again.
        fragmentContainer.myListener = ForgetPasswordFragment.this;
        super.onResume();
    }

    @Override
    public void onPause() {
        fragmentContainer.myListener = null;
        super.onPause();
        this.webView.evaluateJavascript("window.applicationEnterBackground();", null);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding without pausing also stops back handling, and showing the fragment again
        // re-registers it.
        if (hidden) {
            fragmentContainer.myListener = null;
        } else {
            fragmentContainer.myListener = ForgetPasswordFragment.this;
        }
    }
}
