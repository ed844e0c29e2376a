package com.briretix.student.lib.model;

import java.util.List;

public class MyOrderEntity {
    public ObjBean obj;

    public static class ObjBean {
        public List<ListBean> list;

        /**
         * An order. Amounts are in fen; a payment method starting with TCOIN was paid in coins.
         */
        public static class ListBean {
            private String order_sn;
            private String product_name;
            private String payment_method;
            private int tcoin_amount;
            private int points;
            private int order_amount;
            private int discountAmount;
            private long date_added;
            private int pay_status;
            private int order_status;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getPayment_method() {
                return payment_method;
            }

            public int getTcoin_amount() {
                return tcoin_amount;
            }

            public int getPoints() {
                return points;
            }

            public int getOrder_amount() {
                return order_amount;
            }

            public int getDiscountAmount() {
                return discountAmount;
            }

            public long getDate_added() {
                return date_added;
            }

            public int getPay_status() {
                return pay_status;
            }

            public int getOrder_status() {
                return order_status;
            }
        }
    }
}
