/*
 * Full-screen page that shows a test report URL from the intent in a WebViewWrapper and lets page
 * scripts call back into the activity. The web view is attached and the URL loaded only in the
 * wrapper's onCompleted callback, which is registered before init(this) is called. Scripts can
 * close the screen through navigationBack, or send a broadcast through tokenError.
 */
package com.briretix.student.lib.classfunction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.view.WebViewWrapper;

public class TExamReporterActivityWeb extends BaseActivity {
    public static final String PHONE_TEST_REPORTER_URL = "phone_test_reporter_url";
    private String url;
    WebViewWrapper webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires requestWindowFeature to be called before setContentView, so the title
        // is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blackboard_writing);
        url = getIntent().getStringExtra(PHONE_TEST_REPORTER_URL);
        Log.e("测试数据", url);
        initWebView();
    }


    public void initWebView() {
        appLike.isTeacher();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                RelativeLayout bbwriting = findViewById(R.id.bb_writing);
                // The wrapper's WebView fills the bb_writing container. JavaScript is enabled
                // before the URL loads, so page scripts run from the start.
                bbwriting.addView(webView.getWebView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.setProperty();
                webView.loadUrl(url);
                // The same activity is exposed under two script names. Only its
                // @JavascriptInterface methods can be reached from page code.
                webView.addJavascriptInterface(TExamReporterActivityWeb.this, "upimeNative_");
                webView.addJavascriptInterface(TExamReporterActivityWeb.this, "p403");

            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();

            }
        });
        webView.init(this);
    }
    @JavascriptInterface
    public void navigationBack(String str) {
        // Closes the screen; the string argument is ignored. The WebView calls interface methods
        // on its own background thread, not the main thread.
        finish();
    }

    @JavascriptInterface
    public void tokenError(String str) {
        // Sends a broadcast with the fixed action "token error no tip" and no extras; the argument
        // is ignored.
        sendBroadcast(new Intent("token error no tip"));
    }
}
