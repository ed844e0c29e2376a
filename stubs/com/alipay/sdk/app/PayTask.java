// Stand-in for the Alipay SDK's PayTask (a billing service that can't be had here). It never pays:
// payV2 closes the trade unpaid, tells the merchant's notify address from the order string so (as
// Alipay notifies a closed trade), and answers resultStatus 6004 (result unknown here: the app asks
// its own server, which answers the trade closed).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Runs off the main thread, as the SDK requires. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6004");
        result.put("memo", "支付结果未知，请查询商户订单的支付状态");
        result.put("result", "");
        try {
            Uri order = Uri.parse("?" + orderInfo);
            String tradeNo = new JSONObject(order.getQueryParameter("biz_content")).getString("out_trade_no");
            HttpURLConnection conn = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_CLOSED")
                        .getBytes(StandardCharsets.UTF_8));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            result.put("resultStatus", "4000");
        }
        return result;
    }
}
