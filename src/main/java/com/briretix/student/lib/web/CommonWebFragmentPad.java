/*
 * Shows a web page inside a pad web fragment and routes the back button to that page, taking the
 * URL from the extra_exam_path argument. While visible, the fragment sets itself as
 * StudyCenterActivity's static myListener and clears it when hidden, so the activity can forward
 * back presses here. onBackPressed calls window.nativeBack() on the page, and unless the page
 * answers true the app's task is moved to the back.
 */
package com.briretix.student.lib.web;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.briretix.student.lib.studycenter.StudyCenterActivity;
import com.briretix.student.lib.view.WebViewWrapper;

public class CommonWebFragmentPad extends WebFragmentPad  implements StudyCenterActivity.MyListener{

    @Override
    protected void init() {
        // An existing WebView is kept, so a repeated init call does not rebuild the view or reload
        // the page.
        if(webView!=null){
            return;
        }
        String url = getArguments().getString("extra_exam_path");
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener()
        {
            @Override
            public void onCompleted()
            {
                super.onCompleted();
                ((ViewGroup)view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.addJavascriptInterface(CommonWebFragmentPad.this,"upimeNative_");
                webView.addJavascriptInterface(CommonWebFragmentPad.this,"p403");
                webView.loadUrl(url);
            }
        });
        webView.init(getActivity());


    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here as well as in onHiddenChanged covers both a return from another
        // activity and being shown again after a hide.
        StudyCenterActivity.myListener= this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            StudyCenterActivity.myListener=null;
        }else {
            StudyCenterActivity.myListener=this;

        }
    }

    @Override
    public boolean onBackPressed() {
        if(webView == null){
            return  false;
        }
        webView.evaluateJavascript("window.nativeBack();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // evaluateJavascript returns the result as JSON text, so only a page result of
                // true gives "true", and false, undefined or a missing function all move the task
                // to the back.
                if(!s.equals("true")){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().moveTaskToBack(true);
                        }
                    });
                }
            }
        });
        // The back press is always reported as handled, and the page's answer takes effect later
        // in the callback.
        return true;
    }
}
