/*
 * Inflates the pay layout and shows the price through a formatted string resource. It shows only
 * the provider buttons listed in payProvider, or both when the list is null or empty, then
 * pre-selects one. Tapping pay closes the window, turns the checked button into a PayService pay
 * type and starts the payment with the order number. A new content view is built on every call.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.service.PayService;

import java.util.List;

/**
 * The pay window at the bottom of the screen: the price and the pay providers the organisation
 * offers (PayService.ALIPAY_PAY, WECHAT_PAY; all of them when it names none); paying hands the
 * order to PayService.
 */
public class PayPopWindowNew extends PopupWindow {

    public void showPopWindow(View parent, Context context, List<String> payProvider, double price, String orderSn, boolean isDetailPay) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_pay_new, null);
        ((TextView) popView.findViewById(R.id.pay_price)).setText(context.getString(R.string.service_pay_price, price));
        RadioGroup group = popView.findViewById(R.id.pay_group);
        boolean all = payProvider == null || payProvider.isEmpty();
        popView.findViewById(R.id.pay_alipay).setVisibility(all || payProvider.contains(PayService.ALIPAY_PAY) ? View.VISIBLE : View.GONE);
        popView.findViewById(R.id.pay_wechat).setVisibility(all || payProvider.contains(PayService.WECHAT_PAY) ? View.VISIBLE : View.GONE);
        // Alipay is pre-selected when it is shown; otherwise WeChat is.
        group.check(popView.findViewById(R.id.pay_alipay).getVisibility() == View.VISIBLE ? R.id.pay_alipay : R.id.pay_wechat);
        popView.findViewById(R.id.pay_ok).setOnClickListener(v -> {
            // The window closes before the payment starts, so it is gone before PayService takes
            // over.
            dismiss();
            int type = group.getCheckedRadioButtonId() == R.id.pay_alipay ? PayService.ALI_PAY_TYPE : PayService.WECHAT_PAY_TYPE;
            new PayService().payOrder(type, orderSn, context, isDetailPay);
        });
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can close the
        // window.
        setBackgroundDrawable(new ColorDrawable(0));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
