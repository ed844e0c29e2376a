/*
 * Hosts a single fixed remote page inside a WebViewWrapper and registers this fragment as a
 * JavaScript bridge under two names. onCreateView inflates an empty layout once and calls init,
 * and the wrapper's completion callback then adds the web view, enables JavaScript and debugging,
 * and loads the page. Resume, pause and back events are forwarded to page functions on window,
 * while MainActivity's static listener points at this fragment only while it is resumed and not
 * hidden.
 */
package com.briretix.student.lib.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.view.WebViewWrapper;

public class SynClassFragmentPadPad extends WebFragmentPad implements MainActivity.MyListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    @Override
    protected void init() {
        webView=new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener(){
            @Override
            public void onCompleted() {
                // Attaching happens only after the wrapper completes, so view must already exist;
                // onCreateView inflates it before calling init.
                super.onCompleted();
                ((ViewGroup)view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                // One object is registered under both names, so page scripts can reach its
                // annotated methods through either.
                webView.addJavascriptInterface(SynClassFragmentPadPad.this,"upimeNative_");
                webView.addJavascriptInterface(SynClassFragmentPadPad.this, "p403");
                webView.loadUrl(" https://tongbu.eduyun.cn");


            }
        });
        webView.init(getActivity());
        Log.e("zzzzzz","同步课堂页面");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view already created is returned as is, which keeps init and the web view setup to one
        // run per instance.
        if(view==null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
        }
        return view;
    }
    @JavascriptInterface
    @Override
    public void tokenError(String msg) {
        // Invoked from page script; msg is unused, and an Intent with this action is broadcast.
        getActivity().sendBroadcast(new Intent("token error no tip"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass has handled the result, it goes to the inherited mPictureProcess.
        mPictureProcess.onProcessResult(requestCode,resultCode,data);
    }

    @Override
    public void onResume() {
        webView.evaluateJavascript("window.applicationEnterForeground();",null);
        // onPause and a hide both reset this to null, so callbacks stop reaching this fragment in
        // those states.
        MainActivity.myListener = this;
        super.onResume();
    }

    @Override
    public void onPause() {
        MainActivity.myListener = null;
        super.onPause();
        webView.evaluateJavascript("window.applicationEnterBackground();",null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainActivity.myListener = hidden?null:this;

    }

    @Override
    public boolean onBackPressed() {
        if(webView!=null){
            webView.evaluateJavascript("window.nativeCourseBack();",null);
        }
        // The page handles back itself; the result is true only while inmain is false.
        return !inmain;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
