package com.briretix.student.lib.market.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The shop tab of the phone: the web app's market page; a product's page or the products and
 * teachers of the market are opened in it on request.
 */
public class ShopFragmentNew extends WebFragmentPad {
    BroadcastReceiver recv;
    /**
     * productId, params and teacherId hold the targets that NavigationS broadcasts while the page
     * is not ready: applied 200 ms after the page finishes, or at once if it already has.
     */
    private String productId;
    private String params;
    private String teacherId;
    private boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("product_id".equals(action)) {
                    productId = intent.getStringExtra("data");
                } else if ("go_to_market".equals(action)) {
                    params = intent.getStringExtra("data");
                } else if ("go_to_market_detail".equals(action)) {
                    teacherId = intent.getStringExtra("data");
                }
                if (loaded) {
                    goToPending();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("product_id");
        filter.addAction("go_to_market");
        filter.addAction("go_to_market_detail");
        mContext.registerReceiver(recv, filter, AppLike.PERMISSION, null);
    }

    @Override
    protected void init() {
        super.init();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onPageFinished() {
                loaded = true;
                new Handler().postDelayed(ShopFragmentNew.this::goToPending, 200);
            }
        });
    }

    private void goToPending() {
        if (!TextUtils.isEmpty(productId)) {
            loadProductDetail(productId);
        }
        if (!TextUtils.isEmpty(params)) {
            goToMarketProducts(params);
        }
        if (!TextUtils.isEmpty(teacherId)) {
            goToTeacherDetail(teacherId);
        }
        productId = params = teacherId = null;
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(recv);
        super.onDestroy();
    }

    private String userType() {
        return appLike.isTeacher() ? "t" : "s";
    }

    @Override
    protected String pageUrl() {
        return SingleUrlGetter.shopFragmentNew(userType());
    }

    public void loadProductDetail(String productId) {
        webView.loadUrl(SingleUrlGetter.shopFragmentNewDetail(userType(), productId));
    }

    public void goToMarketProducts(String str) {
        if (str == null || str.length() <= 0) {
            webView.evaluateJavascript("window.goToMarketProducts();", null);
        } else {
            webView.evaluateJavascript(String.format("window.goToMarketProducts(%s);", str), null);
        }
    }

    public void goToTeacherDetail(String str) {
        if (str == null || str.length() <= 0) {
            webView.evaluateJavascript("window.goToMarketTeacherById();", null);
        } else {
            webView.evaluateJavascript(String.format("window.goToMarketTeacherById(%s);", str), null);
        }
    }

    @Override
    public String getName() {
        return "商城";
    }
}
