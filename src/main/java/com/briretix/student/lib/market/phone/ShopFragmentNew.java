package com.briretix.student.lib.market.phone;

import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

/**
 * The shop tab of the phone: the web app's market page; a product's page or the products and
 * teachers of the market are opened in it on request.
 */
public class ShopFragmentNew extends WebFragmentPad {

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
