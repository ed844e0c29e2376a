/*
 * Shows a product description in a WebView. The text comes from the fragment arguments, and its
 * newlines are turned into <br/>. A local HTML asset is loaded once the WebView wrapper reports it
 * is ready, and the text is then handed to the page's window.showContent function when page
 * loading starts and again when it finishes.
 */
package com.briretix.student.lib.p403;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.view.WebViewWrapper;

import org.json.JSONObject;

public class detailDescFragment extends BaseFragment {
    /**
     * Argument key; detailFragment passes the literal "desc", which has the same value.
     */
    public static final String ARGS_DESC = "desc";
    RelativeLayout view;
    WebViewWrapper webViewWrapper;
    String desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_detail_desc, container, false);
        // Arguments must have been set, or getArguments() is null and this line throws.
        desc = getArguments().getString(ARGS_DESC);

        Log.d("zh","getDesc_"+desc);
        if (desc != null && desc.length() > 0) {
            // "\n\t" is replaced before "\n" so the tab goes with its newline. Example: "a\n\tb"
            // becomes "a<br/>b", while the reverse order would give "a<br/>\tb".
            desc = desc.replaceAll("\n\t", "<br/>");
            desc = desc.replaceAll("\n", "<br/>");
        }
        // The listener is set before init so onCompleted is in place when the wrapper finishes
        // initialising.
        webViewWrapper = new WebViewWrapper();
        webViewWrapper.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onPageFinished() {
                super.onPageFinished();
                // JSONObject.quote escapes the text into a quoted JavaScript string literal.
                // String.valueOf turns a null desc into the text "null", so that word is what gets
                // shown.
                webViewWrapper.evaluateJavascript("javascript:window.showContent(" + JSONObject.quote(String.valueOf(desc)) + ")", null);
            }

            @Override
            public void onPageStart() {
                super.onPageStart();
                // The same call is made at page start, and repeated on finish.
                webViewWrapper.evaluateJavascript("javascript:window.showContent(" + JSONObject.quote(String.valueOf(desc)) + ")", null);
            }

            @Override
            public void onCompleted() {
                // The WebView is added to the layout, configured and pointed at the asset only
                // here, after the wrapper signals completion.
                view.addView(webViewWrapper.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webViewWrapper.setWebContentsDebuggingEnabled(true);
                webViewWrapper.setJavaScriptEnabled(true);
                webViewWrapper.loadUrl("file:///android_asset/productDescription.html");
            }
        });
        webViewWrapper.init(getActivity());
        return view;
    }
}
