package com.briretix.student.lib.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.briretix.student.lib.R;
import com.briretix.student.lib.view.WebViewWrapper;

import org.json.JSONArray;

/**
 * A pad tab that is a page of the web app. The view is built once; init() puts the page in it,
 * here the page of the "url" argument, with the bridges upimeNative_ and p403.
 */
public class WebFragmentPad extends SinglePageFragment {
    protected View view;

    /** The page this tab shows: here the "url" argument; a tab of its own page names it. */
    protected String pageUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    protected void init() {
        if (webView != null) return;
        final String url = pageUrl();
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                ((ViewGroup) view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setJavaScriptEnabled(true);
                webView.addJavascriptInterface(WebFragmentPad.this, "upimeNative_");
                webView.addJavascriptInterface(WebFragmentPad.this, "p403");
                webView.loadUrl(url);
            }
        });
        webView.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
        }
        return view;
    }

    @Override
    public String getName() {
        String title = getArguments() == null ? null : getArguments().getString("title");
        return title != null ? title : super.getName();
    }

    /** The page handles back first; true while it shows a screen over its main one. */
    public boolean onBackPressed() {
        if (webView != null) {
            webView.evaluateJavascript("window.nativeBack();", null);
        }
        return !inmain;
    }

    /** The page's login has expired: the app handles it without a tip. */
    @JavascriptInterface
    public void tokenError(String msg) {
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("token error no tip"));
        }
    }

    /** [true] when the page goes full screen over the navigation, [false] when it comes back. */
    @JavascriptInterface
    public void requireFullscreen(String data) {
        boolean full;
        try {
            full = data.startsWith("[") ? new JSONArray(data).getBoolean(0) : data.equals("true");
        } catch (Exception e) {
            return;
        }
        inmain = !full;
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent(full ? "main na hide" : "main na show"));
        }
    }

    @JavascriptInterface
    public void upimeBridge_logout(String data) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> appLike.loginOut(getActivity()));
        }
    }

    /** Where a subclass registers the broadcasts it listens to. */
    public void initBroadCast() {
    }

    /** The video's [{path, type, duration}] as JSON; "" here, where no video is read. */
    protected String getLocalVideoDuration(String videoPath) {
        return "";
    }
}
