package com.briretix.student.lib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Holds the page's WebView. init creates it and then reports onCompleted, where the caller attaches,
 * sets up and loads it; page starts and finishes are reported to the same listener. Only the
 * system core is used.
 */
public class WebViewWrapper {

    /** The callers' hooks; each does nothing unless overridden. */
    public static class Listener {
        public void onCompleted() {
        }

        public void onPageFinished() {
        }

        public void onPageStart() {
        }
    }

    public boolean isSystemCore = true;
    private WebView webView;
    private Listener listener = new Listener();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        webView = new WebView(activity);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished();
            }
        });
        listener.onCompleted();
    }

    public WebView getWebView() {
        return webView;
    }

    /** The settings the web app's pages need: storage, file access, mixed content and autoplay. */
    public void setProperty() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** Remote debugging of the app's web views; a build that is not debuggable keeps it off. */
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        webView.getSettings().setDomStorageEnabled(enabled);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Does nothing before init or after destroy. */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (webView != null) {
            webView.evaluateJavascript(script, callback);
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
