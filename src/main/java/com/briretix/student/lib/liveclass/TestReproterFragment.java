/*
 * Shows a recorded session's test report in a web page inside a fragment and lets the page decide
 * how back navigation ends. onCreateView reads the record's name, id, creation time and duration
 * from the arguments, and initWebView combines them with the user's role into the URL. The
 * wrapper's onCompleted callback then attaches the web view to the reporter layout and loads the
 * page. Page scripts call navigationBack and tokenError through the upimeNative_ interface. Back
 * presses arrive through fragmentContainer.myListener, which is set while the fragment is resumed
 * and visible and cleared when it is paused or hidden.
 */
package com.briretix.student.lib.liveclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

public class TestReproterFragment extends BaseFragment implements fragmentContainer.BackListener{

    Context mContext;
    String name;
    String recordId;
    Long createTime;
    int duration;
    WebViewWrapper webView;
    /**
     * Written only in the nativeBack callback, after onBackPressed has returned.
     */
    boolean backHandled = false;//控制返回键

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.test_reporter_paper,container,false);
        mContext = getActivity();
        // The caller must supply arguments. Absent keys give null strings, and 0 for createTime
        // and duration.
        Bundle bundle = getArguments();
        name = bundle.getString("recordName");
        recordId = bundle.getString("recordId");
        createTime = bundle.getLong("createTime");
        duration = bundle.getInt("duration");

        initWebView(view);

        return view;
    }

    public void initWebView(final View view){
        // Teachers get "t" and everyone else "s" as the role in the report URL.
        String userRole = appLike.isTeacher() ? "t": "s";
        final String url = SingleUrlGetter.testReporter(createTime, userRole, name, recordId, duration);
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                RelativeLayout layout = view.findViewById(R.id.reporter);
                layout.addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);

                webView.setProperty();
                webView.loadUrl(url);
                webView.addJavascriptInterface(TestReproterFragment.this, "upimeNative_");
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();

            }
        });
        webView.init(getActivity());
    }

    @JavascriptInterface
    public void navigationBack(String str){
        // Closes the whole host activity; the argument is ignored.
        getActivity().finish();
    }

    @JavascriptInterface
    public void tokenError(String data){
        mContext.sendBroadcast(new Intent("token error no tip"));
    }

    @Override
    public void onDestroyView() {
        // The wrapper dies with the view, and a new onCreateView builds a fresh one.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed(){

        if (webView != null) {
            // Only the JSON results "true" and "false" are acted on; any other result, such as
            // "null" when the function returns nothing, leaves the activity open.
            webView.evaluateJavascript("window.nativeBack();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String data) {
                    if(data.equals("true")){
                        backHandled = true;
                        Log.e("xx","true");
                    } else if(data.equals("false")){
                        backHandled = false;
                        //finish当前activity
                        getActivity().finish();
                        Log.e("xx","false");
                    }
                }
            });
        }
        // The page answers later and closes the activity itself, so the press is handled here.
        return webView != null;

    }

    @Override
    public void onResume(){
        webView.evaluateJavascript("window.applicationEnterForeground();",null);
        // A fragment resumed while hidden does not take over back presses; onHiddenChanged
        // registers it once it is shown.
        if (!isHidden()) {
            fragmentContainer.myListener = this;
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        fragmentContainer.myListener = null;
        super.onPause();
        // The page hears about the background only after super.onPause.
        webView.evaluateJavascript("window.applicationEnterBackground();", null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentContainer.myListener = hidden ? null : this;//控制返回键的有无
    }

}
