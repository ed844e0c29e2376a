/*
 * Shows the student message screen on pads as a web page. onCreateView inflates an empty layout
 * once and calls init. init builds a single WebViewWrapper, and only when the wrapper reports
 * onCompleted is the web view added to the root, configured, given this fragment as a JavaScript
 * bridge and told to load the message URL. The page can call tokenError, which sends a "token
 * error no tip" broadcast.
 */
package com.briretix.student.lib.message.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.briretix.student.lib.R;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * 消息界面(学生端)
 */

public class MessageFragmentPad extends WebFragmentPad {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init() {

        // Repeated calls keep the existing web view instead of building a second one.
        if (webView != null) {
            return;
        }

        final String url = SingleUrlGetter.messageFragment();
        webView = new WebViewWrapper();

        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();

                ((ViewGroup) view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                // The same object is exposed under two names, so the page can use either one to
                // reach the @JavascriptInterface methods.
                webView.addJavascriptInterface(MessageFragmentPad.this, "upimeNative_");
                webView.addJavascriptInterface(MessageFragmentPad.this, "p403");
                webView.loadUrl(url);
            }
        });

        webView.init(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across calls, so returning to this fragment reuses the loaded
        // page rather than reloading it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
        }
        return view;
    }

    @JavascriptInterface
    @Override
    public void tokenError(String token) {
        // The token argument is ignored; only the broadcast is sent.
        getActivity().sendBroadcast(new Intent("token error no tip"));
    }


    @Override
    public String getName() {
        return "消息";
    }
}
