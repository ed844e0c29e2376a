/*
 * Hosts the tablet live-class web page inside this fragment. The view is inflated once, then a
 * WebViewWrapper is created and initialised with the activity. When the wrapper reports
 * completion, its web view is attached to the root view, configured, given this fragment as a
 * JavaScript object, and pointed at the URL from SingleUrlGetter. Lifecycle and back-press events
 * are forwarded to page JavaScript, and MainActivity's static listener points at this fragment
 * only while it is resumed or shown.
 */
package com.briretix.student.lib.liveclass.pad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * 实时课堂 PAD
 */

public class LiveClassFragmentPadS extends WebFragmentPad implements MainActivity.MyListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the web view and its loaded page survive view
        // recreation and init runs only on the first inflation.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
        }
        return view;
    }

    @Override
    protected void init() {
        // Returning when a wrapper already exists keeps repeated init calls from building a second
        // web view.
        if (null != webView) return;
        final String url = SingleUrlGetter.liveFragmentS();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener(){
            @Override
            public void onCompleted() {
                // Attaching and loading wait for this callback, so the web view is added and
                // loaded only after the wrapper has finished its own setup.
                super.onCompleted();
                ((ViewGroup) view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                // The same fragment is exposed under two JavaScript names, so page scripts can
                // reach it through either one.
                webView.addJavascriptInterface(LiveClassFragmentPadS.this, "upimeNative_");
                webView.addJavascriptInterface(LiveClassFragmentPadS.this, "p403");
                webView.loadUrl(url);
            }
        });
        webView.init(getActivity());
    }

    @Override
    public void onResume() {
        // The page is told it is in the foreground and asked to refresh before the listener is
        // registered.
        webView.evaluateJavascript("window.applicationEnterForeground();", null);
        webView.evaluateJavascript("window.refreshPage()", null);
        if (!isHidden()) {
            MainActivity.myListener = this;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The listener is cleared on pause and set again on resume only when the fragment is not
        // hidden.
        MainActivity.myListener = null;
        super.onPause();
        webView.evaluateJavascript("window.applicationEnterBackground();", null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding the fragment moves the listener the same way, so a hidden fragment
        // never stays registered.
        MainActivity.myListener = hidden ? null : this;
    }

    @Override
    public boolean onBackPressed() {
        if (null != webView) {
            webView.evaluateJavascript("window.nativeBack();", null);
        }
        // The page always gets the back event, and the return value is the negation of the
        // inherited inmain flag.
        return !inmain;
    }

    @Override
    public String getName() {
        return "实时课堂";
    }
}
