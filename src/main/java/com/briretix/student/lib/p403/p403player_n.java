package com.briretix.student.lib.p403;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

/**
 * The p403 player page: SingleUrlGetter.p403playerUrl with the caller's extras (P403_list,
 * P403_COMMON_FILE_ID, p403title ...) appended as they are, the page talking back as upimeNative_
 * and p403.
 */
public class p403player_n extends BaseActivity {
    WebViewWrapper webView;

    protected String pageUrl() {
        return SingleUrlGetter.p403playerUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder url = new StringBuilder(pageUrl());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                url.append('&').append(key).append('=').append(extras.get(key));
            }
        }
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                setContentView(webView.getWebView());
                webView.setProperty();
                webView.setJavaScriptEnabled(true);
                webView.addJavascriptInterface(p403player_n.this, "upimeNative_");
                webView.addJavascriptInterface(p403player_n.this, "p403");
                webView.loadUrl(url.toString());
            }
        });
        webView.init(this);
    }

    @JavascriptInterface
    public void navigationBack(String s) {
        finish();
    }

    @JavascriptInterface
    public void tokenError(String s) {
        sendBroadcast(new Intent("token error no tip"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
