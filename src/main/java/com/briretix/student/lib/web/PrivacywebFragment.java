/*
 * Loads the URL from the url argument into a JavaScript-enabled WebView and gives the page a way
 * to close the host activity. getName returns the title argument. The page ends the screen by
 * calling complete on the bridge object registered in onCreateView.
 */
package com.briretix.student.lib.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;

public class PrivacywebFragment extends BaseFragment {

    public static String  EXTRA_URL  = "url";

    @Override
    public String getName() {
        // Reads the title argument, so the fragment needs arguments before getName is called.
        return getArguments().getString("title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_privacy, container, false);
        webView = v.findViewById(R.id.activity_main);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString(EXTRA_URL),null);
        // Exposes this fragment to the page as "briretix".
        webView.addJavascriptInterface(this,"briretix");
        // Removes the searchBoxJavaBridge_, accessibility and accessibilityTraversal objects that
        // older Android WebViews inject, leaving the briretix object as the page's bridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        return v;
    }



    @JavascriptInterface
    public void complete(String s){
        getActivity().finish();
    }
}
