/*
 * Shows one purchased order from a JSON argument and lets the user pay, cancel or delete it.
 * onCreateView parses the argument into listBean, and initView fills the price, discount, time,
 * number and status views. initBroadCast registers a receiver that updates the same views when
 * payment, cancel or delete results arrive as broadcasts. onClick starts these actions through
 * DataService or the payment popup. The receiver's waitingToDelete flag changes what the cancel
 * button does next, and on pads backInter handles leaving the screen.
 */
package com.briretix.student.lib.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.MyOrderEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.PayPopWindowNew;
import com.briretix.student.lib.view.dialog.SimplealertDialog;
import com.briretix.util.TimeUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 已购课程 - 订单详情
 */
public class SOrderDetailFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout payRl;
    RelativeLayout cancleRl;
    TextView orderStatus;
    ImageView imageStatus;
    TextView cancelTv;
    /**
     * Root view kept so payOrder can anchor the payment popup to it.
     */
    View view;
    private RelativeLayout rlBack;

    BroadcastReceiver receiver;
    /**
     * Order parsed from the fragment argument; onClick and payOrder read its order number, amount
     * and status after initView.
     */
    MyOrderEntity.ObjBean.ListBean listBean;
    /**
     * Activity context used for resources, toasts, the popup and the receiver; registering and
     * unregistering on the same object keeps that pair matched.
     */
    Context mContext;
    boolean waitingToDelete = false;		// 是否即将被删除
    RelativeLayout rlBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pads use a separate layout, and only that layout's back row is bound in initView.
        view = inflater.inflate(appLike.isPad() ? R.layout.fragment_pad_order_detail : R.layout.order_detail_layout, container, false);
        mContext = getActivity();
        // Precondition: the arguments must carry the order as JSON under "fragment_param_info",
        // because all of initView reads the parsed result.
        String tedEntityJson = getArguments().getString("fragment_param_info");
        initView(view, tedEntityJson);
        initBroadCast();
        return view;
    }

    private void initView(View view, String tedEntityJson) {
        if (appLike.isPad()) {
            // This row exists only in the pad layout, so it is looked up only when isPad() is
            // true; a tap defers to backInter and does nothing if none was set.
            rlBack = (RelativeLayout) view.findViewById(cn.hxonline.yxt.R.id.rlBack);
            rlBack.setOnClickListener(v -> {
                if (backInter != null) {
                    backInter.back();
                }
            });
        }
        payRl = (RelativeLayout) view.findViewById(R.id.pay_order_rl);
        cancleRl = (RelativeLayout) view.findViewById(R.id.cancle_order_rl);
        orderStatus = (TextView) view.findViewById(R.id.order_status_tv);
        imageStatus = (ImageView) view.findViewById(R.id.image_status);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);

        TextView courseNameTv = (TextView) view.findViewById(R.id.course_name_tv);
        TextView orderPriceTv = (TextView) view.findViewById(R.id.order_price_tv);
        TextView orderPriceJifenTv = (TextView) view.findViewById(R.id.order_price_jifen);
        RelativeLayout discountRl = (RelativeLayout) view.findViewById(R.id.discount_rl);
        TextView discountTv = (TextView) view.findViewById(R.id.discount_tv);
        TextView realPayTv = (TextView) view.findViewById(R.id.real_pay_tv);
        TextView realPayJifenTv = (TextView) view.findViewById(R.id.real_pay_jifen);
        TextView createTimeTv = (TextView) view.findViewById(R.id.create_time_tv);
        TextView orderNumTv = (TextView) view.findViewById(R.id.order_num_tv);
        ImageView orderPriceIcon = (ImageView) view.findViewById(R.id.order_price_icon);
        ImageView discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
        ImageView realPayIcon = (ImageView) view.findViewById(R.id.real_pay_icon);
        cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        payRl.setOnClickListener(this);
        cancleRl.setOnClickListener(this);

        Gson gson = new Gson();
        listBean = gson.fromJson(tedEntityJson, MyOrderEntity.ObjBean.ListBean.class);

        courseNameTv.setText(listBean.getProduct_name());
        // Orders whose payment method starts with "TCOIN" show tcoin_amount plus points, with no
        // discount row and no yuan suffix; any other method, a null one included, takes the else
        // branch.
        if (listBean.getPayment_method() != null && listBean.getPayment_method().indexOf("TCOIN") == 0) {
            int totalPrice = listBean.getTcoin_amount();
            int jifenAmount = listBean.getPoints();
            // With no coin amount only points are shown: 0 points gives the shop_free text, and 30
            // points gives "30" followed by the my_record string. The price icon is made
            // invisible, so it keeps its space.
            if (totalPrice <= 0) {
                orderPriceIcon.setVisibility(View.INVISIBLE);
                if (jifenAmount == 0) {
                    orderPriceTv.setText(mContext.getResources().getString(R.string.shop_free));
                } else {
                    orderPriceTv.setText(jifenAmount+mContext.getResources().getString(R.string.my_record));
                }
            } else {
                NumberFormat instance = NumberFormat.getInstance();
                // Amounts are kept in hundredths and formatted with the device locale: 1999 shows
                // as "19.99", and 150000 may show with a grouping separator, such as "1,500".
                String str = instance.format(totalPrice / 100f);
                if (jifenAmount == 0) {
                    orderPriceTv.setText(str + "");
                } else {
                    orderPriceTv.setText(str + "");
                    orderPriceJifenTv.setText("+" + jifenAmount + mContext.getResources().getString(R.string.my_record));
                }
            }
            // Coin orders have no discount, so the real-pay line repeats the coin amount and adds
            // the points text when points are not zero.
            discountRl.setVisibility(View.GONE);
            if (jifenAmount == 0) {
                realPayTv.setText(NumberFormat.getInstance().format(totalPrice / 100f));
            } else {
                realPayTv.setText(NumberFormat.getInstance().format(totalPrice / 100f));
                realPayJifenTv.setText("+"+jifenAmount+mContext.getResources().getString(R.string.my_record));
            }
        } else {
            // The original price is rebuilt by adding the discount back to the paid amount. With
            // order_amount 8000 and discount 2000, the screen shows 100 yuan, then a "-20" yuan
            // discount line, then 80 yuan paid.
            int totalPrice = listBean.getOrder_amount() + listBean.getDiscountAmount();
            int jifenAmount = listBean.getPoints();

            if (totalPrice <= 0) {
                if (jifenAmount == 0) {
                    orderPriceTv.setText(mContext.getResources().getString(R.string.shop_free));//免费
                } else {
                    orderPriceTv.setText(jifenAmount+mContext.getResources().getString(R.string.my_record));
                }
            } else {
                NumberFormat instance = NumberFormat.getInstance();
                String str = instance.format(totalPrice / 100f);
                if (str.equals("0")) {
                    if (jifenAmount != 0) {
                        orderPriceTv.setText(jifenAmount + mContext.getResources().getString(R.string.my_record));
                    }
                } else {
                    if (jifenAmount == 0) {
                        orderPriceTv.setText(str + mContext.getResources().getString(R.string.yuan));
                    } else {
                        orderPriceTv.setText(str + mContext.getResources().getString(R.string.yuan));
                        orderPriceJifenTv.setText("+" + jifenAmount + mContext.getResources().getString(R.string.my_record));
                    }
                }
            }

            // The discount text is always set, and the whole row is then hidden when the discount
            // is zero or negative.
            discountTv.setText("-" + NumberFormat.getInstance().format(listBean.getDiscountAmount()/100f) + mContext.getResources().getString(R.string.yuan));
            if (listBean.getDiscountAmount() <= 0) {
                discountRl.setVisibility(View.GONE);
            }

            // The paid amount chooses between a yuan figure and the free or points text.
            // order_amount 0 formats as "0", which gives shop_free with no points, or "50" plus
            // my_record with 50 points.
            String str = NumberFormat.getInstance().format(listBean.getOrder_amount()/100f);
            if (!str.equals("0")) {
                if (jifenAmount == 0) {
                    realPayTv.setText(str + mContext.getResources().getString(R.string.yuan));
                } else {
                    realPayTv.setText(str + mContext.getResources().getString(R.string.yuan));
                    realPayJifenTv.setText("+" + jifenAmount + mContext.getResources().getString(R.string.my_record));
                }
            } else {
                if (jifenAmount == 0) {
                    realPayTv.setText(mContext.getResources().getString(R.string.shop_free));
                } else {
                    realPayTv.setText(jifenAmount + mContext.getResources().getString(R.string.my_record));
                }
            }

            orderPriceIcon.setVisibility(View.GONE);
            discountIcon.setVisibility(View.GONE);
            realPayIcon.setVisibility(View.GONE);
        }
        createTimeTv.setText(TimeUtil.format(listBean.getDate_added(),TimeUtil.formatStringYMDHM_POINT));
        orderNumTv.setText(listBean.getOrder_sn());

        // Only pay_status 0, 2 and 10 change the status area, and other values keep the layout's
        // defaults. Status 0 shows both buttons, status 2 shows only the cancel button relabelled
        // as delete, and status 10 hides the whole bottom bar.
        if (listBean.getPay_status() == 0) {
            orderStatus.setText(mContext.getResources().getString(R.string.waiting_pay_order));
            orderStatus.setTextColor(Color.parseColor("#FE5250"));
            setImage(R.drawable.order_warning);
            payRl.setVisibility(View.VISIBLE);
            cancleRl.setVisibility(View.VISIBLE);
            payRl.setBackgroundResource(appLike.isPad() ? R.drawable.bg_radius_16dp_primary : R.drawable.order_detail_pay_show);
            cancleRl.setBackgroundResource(appLike.isPad() ? R.drawable.bg_radius_16dp_f5f5f5 : R.drawable.order_detail_cancel_show);
        } else if (listBean.getPay_status() == 2) {
            orderStatus.setText(mContext.getResources().getString(R.string.close_order));
            payRl.setVisibility(View.GONE);
            cancleRl.setVisibility(View.VISIBLE);
            // Status 2 hides the pay button, so on pads the remaining button moves to the right
            // edge.
            setLocation();
            cancelTv.setText(R.string.delete_order);
            setImage(R.drawable.order_delete);
            cancleRl.setBackgroundResource(appLike.isPad() ? R.drawable.bg_radius_16dp_f5f5f5 : R.drawable.order_detail_cancel_bg);
        } else if (listBean.getPay_status() == 10) {
            orderStatus.setText(mContext.getResources().getString(R.string.order_pay_success));
            setImage(R.drawable.order_success);
            rlBottom.setVisibility(View.GONE);
        }

        // This runs after the pay_status checks, so order_status 4 overrides their text, image and
        // bottom bar whatever the payment status.
        if (listBean.getOrder_status() == 4) {
            orderStatus.setText(mContext.getResources().getString(R.string.drop_out));
            setImage(R.drawable.image_drop_out);
            rlBottom.setVisibility(View.GONE);
        }
    }

    private void setImage(int id) {
        imageStatus.setImageResource(id);
    }

    private void initBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the cancel-success branch sets waitingToDelete. The next tap on that button
                // then calls deleteOrder, although listBean still holds the old pay_status.
                String action = intent.getAction();
                if ("cancle_stu_order_detail".equals(action)) {
                    ToastUtil.showShort(mContext, R.string.cancle_order_success);
                    waitingToDelete = true;
                    orderStatus.setText(R.string.close_order);
                    cancelTv.setText(R.string.delete_order);
                    payRl.setVisibility(View.GONE);
                } else if ("cancle_stu_order_detail_fail".equals(action)) {
                    ToastUtil.showShort(mContext, R.string.cancle_order_fail);
                } else if ("delete_stu_order_detail".equals(action)) {
                    ToastUtil.showShort(mContext, R.string.delete_order_success);
                    // Pads with a back handler close the fragment through it; otherwise the
                    // hosting activity is finished, and that includes a pad with no handler set.
                    if (appLike.isPad() && backInter != null) {
                        backInter.back();
                    } else {
                        getActivity().finish();
                    }
                } else if ("delete_stu_order_detail_fail".equals(action)) {
                    ToastUtil.showShort(mContext, R.string.delete_order_fail);
                } else if ("pay succ detail".equals(action)) {
                    orderStatus.setText(R.string.order_pay_success);
                    // Both buttons become invisible rather than gone, so they keep their space,
                    // and a confirmation dialog follows.
                    payRl.setVisibility(View.INVISIBLE);
                    cancleRl.setVisibility(View.INVISIBLE);
                    buySucc();
                } else if ("pay_fail_detail".equals(action)) {
                    ToastUtil.showShort(mContext, R.string.pay_fail);
                }
            }
        };
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("delete_stu_order_detail");
        iFilter.addAction("delete_stu_order_detail_fail");
        iFilter.addAction("cancle_stu_order_detail");
        iFilter.addAction("cancle_stu_order_detail_fail");
        iFilter.addAction("pay succ detail");
        iFilter.addAction("pay_fail_detail");
        // Only broadcasts from senders holding the permission "com.briretix.P_hx" are delivered. The
        // receiver is registered with every created view and removed in onDestroyView.
        mContext.registerReceiver(receiver, iFilter, "com.briretix.P_hx", null);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pay_order_rl) {
            // This pays listBean's order_amount whatever the payment method.
            payOrder(listBean.getOrder_sn(), listBean.getOrder_amount());
        } else if (viewId == R.id.cancle_order_rl) {
            // A tap deletes when a cancel has just succeeded or the order is in status 2, and
            // cancels in status 0. In any other status the tap does nothing.
            if (waitingToDelete) {
                DataService.getService().deleteOrder(appLike.getToken(), listBean.getOrder_sn(), true);
            } else {
                if (listBean.getPay_status() == 2) {
                    DataService.getService().deleteOrder(appLike.getToken(), listBean.getOrder_sn(), true);
                } else if (listBean.getPay_status() == 0) {
                    DataService.getService().cancleOrder(appLike.getToken(),listBean.getOrder_sn(),true);
                }
            }
        }
    }

    private void payOrder(String orderN, int price) {
        List<String> payProvider = appLike.getPayProvider();
        // Hundredths become a two-decimal value, so 1999 gives "19.99" and then 19.99. Locale.ROOT
        // keeps '.' as the decimal point that Double.parseDouble needs; a locale that writes
        // "19,99" would make the parse throw.
        double product_price = Double.parseDouble(String.format (Locale.ROOT, "%.2f",(float)price/100));
        new PayPopWindowNew().showPopWindow(view, mContext, payProvider,  product_price, orderN, true);
    }

    /**
     * 购买成功
     */
    private void buySucc() {
        SimplealertDialog dialog = new SimplealertDialog(mContext, R.string.dialog_default_title, R.string.buy_succ_less, R.string.ok);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // The receiver is set just before it is registered, so it is non-null once onCreateView
        // has run; unregistering here stops broadcasts from touching views that are being torn
        // down.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * Pads need this to leave the screen; without it the back row does nothing and a successful
     * delete finishes the activity.
     */
    public void setBackInter(BackInter backInter) {
        this.backInter = backInter;
    }

    private BackInter backInter;

    // 取消按钮位置
    private void setLocation() {
        if (!appLike.isPad()) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cancleRl.getLayoutParams();
        // The button is anchored to the parent's end edge with no right margin, so it sits flush
        // there.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = 0;
        cancleRl.setLayoutParams(layoutParams);
    }
}
