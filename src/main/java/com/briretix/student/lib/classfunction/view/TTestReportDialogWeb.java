/*
 * Shows a web page inside a dialog and lets the page's script close it or send a token error
 * broadcast. The constructors call initWebView, which sets the layout and starts the web view
 * wrapper. Only when the wrapper reports completion is its web view added to the layout,
 * configured and pointed at the url. With changeWidth set, the layout is sized to 600dp wide and
 * the window to the full screen height; otherwise both keep their defaults.
 */
package com.briretix.student.lib.classfunction.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.util.ScreenUtil;
import com.briretix.student.lib.view.WebViewWrapper;

public class TTestReportDialogWeb extends Dialog {

    Context context;
    WebViewWrapper webView;
    private RelativeLayout viewLayout;
    /**
     * Stays false with the one-argument constructor, which also leaves url null.
     */
    private boolean changeWidth = false;
    private String url;

    public TTestReportDialogWeb(Context context) {
        super(context);
        this.context = context;
        initWebView();
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public TTestReportDialogWeb(Context context, String url, boolean changeWidth) {
        super(context);
        this.context = context;
        this.url = url;
        this.changeWidth = changeWidth;
        initWebView();
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initWebView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_test_reporter);

        // The rest of the setup waits for onCompleted. The cast in init requires the context to be
        // an Activity, or the constructor throws ClassCastException.
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // setSize reads viewLayout and does nothing while it is null, so this lookup must
                // stay before it.
                viewLayout = findViewById(R.id.rlParent);
                setSize();
                viewLayout.addView(webView.getWebView()
                        , RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);

                webView.setJavaScriptEnabled(true);
                webView.setProperty();
                webView.loadUrl(url);
                // The dialog is exposed under two script names, upimeNative_ and p403, so a page
                // calling either one reaches the annotated methods below.
                webView.addJavascriptInterface(TTestReportDialogWeb.this, "upimeNative_");
                webView.addJavascriptInterface(TTestReportDialogWeb.this, "p403");
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }
        });
        webView.init((Activity) context);
    }

    @JavascriptInterface
    public void navigationBack(String arg){
        dismiss();
    }

    @JavascriptInterface
    public void tokenError(String arg) {
        // Sends a broadcast with the action string token error no tip; the page's argument is not
        // used.
        context.sendBroadcast(new Intent("token error no tip"));
    }

    private void setSize() {
        if (viewLayout != null && changeWidth) {
            ViewGroup.LayoutParams params = viewLayout.getLayoutParams();
            params.width = Res.dp2px(context, 600);
            // The layout is 40dp shorter than the window, which onStart sets to the full screen
            // height when changeWidth is true.
            params.height = (ScreenUtil.getScreenHeight(context) - Res.dp2px(context, 40));
            viewLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!changeWidth) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (ScreenUtil.getScreenHeight(context));
        getWindow().setAttributes(params);
    }
}
