/*
 * A body with a mobile number, its SMS code and a type, all package-private and filled only
 * through the constructor.
 */
package com.briretix.student.lib.api.request;

public class BindPhoneReq extends BasicReq {
    String mobile;
    String smsCode;
    String type;

    /**
     * Gson sends each argument as given. A null one is left out of the body.
     */
    public BindPhoneReq(String mobile, String smsCode, String type) {
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.type = type;
    }
}
