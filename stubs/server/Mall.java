// Part of the backend stand-in (see StandInServer): the mall's orders (briretix_mall/...): paying
// one (payment.jsp makes a payment request for Alipay or WeChat; the provider's notification closes
// or pays it; checkpay.do answers its state), cancelling and deleting one; and the coupons a user
// has not been told of. Alipay and WeChat themselves are not rebuilt (see stubs/com/alipay).
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Accounts.answer;
import static server.Accounts.user;
import static server.StandInServer.GSON;

class Mall {
    /** payment.jsp's error codes, as PayService reads them. */
    static final int PAID_ALREADY = 1;
    static final int NO_SUCH_ORDER = 3;
    static final int NO_PAY_FUNCTION = 8003;
    /** checkpay.do's states: waiting, closed unpaid, paid. */
    static final int WAITING = 1, CLOSED = 2, PAID = 3;

    /** An order as MyOrderEntity reads it; pay_status 0 unpaid, 10 paid, 2 closed (as SOrderDetailFragment reads it). */
    static class Order {
        int userId;
        String order_sn;
        String product_name;
        String payment_method;
        int order_amount;
        long date_added;
        int pay_status;
        int order_status;
    }

    static class Coupon {
        int userId;
        transient boolean told;
        int couponId;
        int price;
        int applyProductType;
        /** The end of its validity (ms); 0 never ends. */
        long endTime;
    }

    static class Payment {
        String requestid;
        String provider;
        Order order;
        int status = WAITING;
    }

    /** What seed.json holds for these endpoints. */
    static class Data {
        List<Order> orders = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
    }

    private final Store store;
    private final Data data = Accounts.seed(Data.class);
    final List<Order> orders = data.orders;
    final List<Coupon> coupons = data.coupons;
    final List<Payment> payments = new ArrayList<>();

    Mall(Store store) {
        this.store = store;
    }

    private Order order(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        for (Order order : orders)
            if (order.userId == user.id && order.order_sn.equals(request.query.get("orderSn")))
                return order;
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * GET briretix_mall/payment.jsp?access_token&type&provider&orderSn&v: a payment request for an
     * unpaid order: its requestid, and in action Alipay's order string (which names the notify
     * address) or WeChat's {"mweb_url": [the pay page]}.
     */
    Object payment(StandInServer.Request request) throws StandInServer.Failure {
        Order order = order(request);
        String provider = String.valueOf(request.query.get("provider"));
        if (order == null || order.pay_status == 2)
            return answer(NO_SUCH_ORDER);
        if (order.pay_status == 10)
            return answer(PAID_ALREADY);
        if (!provider.equals("ALIPAY") && !provider.equals("WEIXIN"))
            return answer(NO_PAY_FUNCTION);
        Payment payment = new Payment();
        payment.requestid = "P" + (payments.size() + 1);
        payment.provider = provider;
        payment.order = order;
        payments.add(payment);
        String base = "http://" + request.header("Host") + "/briretix_mall/pay/";
        String action;
        if (provider.equals("ALIPAY")) {
            String biz = GSON.toJson(Map.of("out_trade_no", payment.requestid, "subject", order.product_name,
                    "total_amount", String.format("%.2f", order.order_amount / 100.0)));
            action = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&notify_url="
                    + encode(base + "notify.do") + "&biz_content=" + encode(biz);
        } else {
            action = GSON.toJson(Map.of("mweb_url", List.of(base + "mweb.jsp?requestid=" + payment.requestid)));
        }
        return Map.of("code", 0, "requestid", payment.requestid, "action", action);
    }

    /**
     * POST briretix_mall/pay/notify.do (form out_trade_no, trade_status): the provider's word on a
     * payment: TRADE_SUCCESS pays the order, TRADE_CLOSED closes the payment unpaid.
     */
    Object notify(StandInServer.Request request) {
        for (Payment payment : payments)
            if (payment.requestid.equals(request.query.get("out_trade_no")) && payment.status == WAITING) {
                String state = String.valueOf(request.query.get("trade_status"));
                if (state.equals("TRADE_SUCCESS")) {
                    payment.status = PAID;
                    payment.order.pay_status = 10;
                    payment.order.payment_method = payment.provider;
                } else if (state.equals("TRADE_CLOSED")) {
                    payment.status = CLOSED;
                }
            }
        return "success";
    }

    /** GET briretix_mall/pay/checkpay.do?requestid&token: the payment's state ({code 0, status}), code 2 when there is none. */
    Object checkpay(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        for (Payment payment : payments)
            if (payment.requestid.equals(request.query.get("requestid")) && payment.order.userId == user.id)
                return Map.of("code", 0, "status", payment.status);
        return answer(2);
    }

    /** GET briretix_mall/order/cancel.do?orderSn&token: closes an unpaid order. */
    Object cancel(StandInServer.Request request) throws StandInServer.Failure {
        Order order = order(request);
        if (order == null || order.pay_status != 0)
            return answer(1);
        order.pay_status = 2;
        return answer(0);
    }

    /** GET briretix_mall/order/delete.do?orderSn&token: deletes a closed order. */
    Object delete(StandInServer.Request request) throws StandInServer.Failure {
        Order order = order(request);
        if (order == null || order.pay_status != 2)
            return answer(1);
        orders.remove(order);
        return answer(0);
    }

    /** GET briretix_mall/order/list.do?token: the user's orders, newest first ({code, obj: {list}}, MyOrderEntity). */
    Object list(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        List<Order> found = new ArrayList<>();
        for (Order order : orders)
            if (order.userId == user.id)
                found.add(order);
        found.sort((a, b) -> Long.compare(b.date_added, a.date_added));
        return answer(Map.of("list", found));
    }

    /** POST coupon/servlet/user/myCoupons {type}: the user's coupons, type 1 those still valid, 2 those that ended. */
    Object myCoupons(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        int type = request.body(Accounts.Body.class).type;
        long now = System.currentTimeMillis();
        List<Coupon> found = new ArrayList<>();
        for (Coupon coupon : coupons)
            if (coupon.userId == user.id && (coupon.endTime == 0 || coupon.endTime > now) == (type == 1))
                found.add(coupon);
        return found;
    }

    /** POST coupon/servlet/user/myNewCoupons: the user's coupons it has not been told of yet. */
    Object newCoupons(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        List<Coupon> found = new ArrayList<>();
        for (Coupon coupon : coupons)
            if (coupon.userId == user.id && !coupon.told) {
                coupon.told = true;
                found.add(coupon);
            }
        return answer(found);
    }
}
