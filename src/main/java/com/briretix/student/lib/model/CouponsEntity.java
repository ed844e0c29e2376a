package com.briretix.student.lib.model;

public class CouponsEntity {
    private int couponId;
    private int price;
    private int applyProductType;

    public int getCouponId() {
        return couponId;
    }

    public int getPrice() {
        return price;
    }

    public int getApplyProductType() {
        return applyProductType;
    }
}
