/*
 * Shows the privacy page in a WebView with JavaScript enabled, and picks the page from the OEM
 * settings in BriretixProp. For the OEM values "ai" and "hx" it loads a hash route with query
 * parameters that include a lang value; any other OEM loads app/privacy.html from the same server.
 * The back row calls the BackInter passed to the constructor, if there is one.
 */
package com.briretix.student.lib.mine.pad.common;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.mine.BackInter;
import com.briretix.student.lib.util.LanguageUtil;
import com.briretix.util.BriretixProp;

public class PadPrivacyFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("zh", "onCreateView: before LiveClassFragment");
        View view = inflater.inflate(R.layout.pad_personalcenter_privacy, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }
    private RelativeLayout rlBack;
    private WebView webView;

    private void initView(View v) {
        rlBack = v.findViewById(cn.hxonline.yxt.R.id.rlBack);
        webView = v.findViewById(R.id.webview);

        rlBack.setOnClickListener(this);



        // The OEM server string is used as a prefix as is, with no separator added before the
        // path.
        String url = BriretixProp.getOem_server() + "app/privacy.html";
        if (TextUtils.equals(BriretixProp.getOem(),"ai") || TextUtils.equals(BriretixProp.getOem(),"hx")){
            String lang = "zh";
            // lang becomes "en" only when the current language is exactly "en". Any other value,
            // null included, gives "zh".
            if(!TextUtils.equals(LanguageUtil.getCurrentLanguage(mContext), "en")) {
                lang = "zh";
            }else{
                lang = "en";
            }
            // Example: with lang "en" the URL is the server string followed by
            // #/privacy?noTitle=0&noheader=1&lang=en.
            url = BriretixProp.getOem_server() +"#/privacy?"+"noTitle=" + 0 + "&noheader=1&lang=" +lang;
        }

        logger.debug("privacy url pad:"+url);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

    }


    private BackInter backInter;

    public PadPrivacyFragment() {}

    /**
     * Without this constructor backInter stays null, and the back row then does nothing.
     */
    public PadPrivacyFragment(BackInter backInter) {
        this.backInter = backInter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.hxonline.yxt.R.id.rlBack:
                if (backInter != null) {
                    backInter.back();
                }
                break;
            default:
                break;
        }
    }

    private WebViewClient mClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            Uri uri = Uri.parse(url);
            Toast.makeText(getActivity(), "Sorry, buddy", Toast.LENGTH_SHORT).show();
            return true;
        }
    };
}
