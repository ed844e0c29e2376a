package com.briretix.student.lib.market;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.PayService;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.util.BriretixProp;

import org.json.JSONObject;

import java.util.Collections;

/**
 * WeChat's pay page (argument "url") for the payment request "reqId" (argument "tag" names the
 * provider). The page hands the payer to WeChat; when the payer comes back, the request's state is
 * asked once and "pay succ" or "pay_fail" follows ("pay succ detail" / "pay_fail_detail" with
 * "isDetailPay"), as PayService does for Alipay, and the page closes.
 */
public class payFragment extends BaseFragment {
    WebView webView;
    private boolean inWeChat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http"))
                    return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    inWeChat = true;
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShort(mContext, R.string.service_install_wechat);
                }
                return true;
            }
        });
        // WeChat serves the page only to the merchant's own site.
        webView.loadUrl(getArguments().getString("url"), Collections.singletonMap("Referer", BriretixProp.getRealoem_server()));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inWeChat) {
            inWeChat = false;
            checkPay();
        }
    }

    private void checkPay() {
        String reqId = getArguments().getString("reqId");
        boolean detail = getArguments().getBoolean("isDetailPay");
        new Thread(() -> {
            String data = PayService.getDataFromUrl(BriretixProp.getRealoem_server() + "briretix_mall/pay/checkpay.do?requestid="
                    + reqId + "&token=" + AppLike.getAppLike().getEncodeToken(), 10 * 1000);
            JSONObject answer = new JSONObject();
            try {
                answer = new JSONObject(data);
            } catch (Exception e) {
                logger.error(e);
            }
            Intent intent = answer.optInt("code", -1) == 0 && answer.optInt("status") == 3
                    ? new Intent(detail ? "pay succ detail" : "pay succ").putExtra("data", reqId)
                    : new Intent(detail ? "pay_fail_detail" : "pay_fail");
            mContext.sendBroadcast(intent, AppLike.PERMISSION);
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
        }).start();
    }
}
