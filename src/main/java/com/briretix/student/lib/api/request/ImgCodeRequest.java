/*
 * A request body for an image or SMS verification code: login name, ticket, randstr, org code and
 * client type, plus modeType and appType, which start as "hk" and "web". The int constants name
 * the kinds of code that can be requested.
 */
package com.briretix.student.lib.api.request;

public class ImgCodeRequest {
    String loginName;
    String modeType = "hk";
    String appType = "web";
    String ticket;
    String randstr;
    String orgCode;
    int clientType;
    /**
     * Unlike the other fields, userRole is public and has no getter or setter. It stays null
     * unless it is assigned directly.
     */
    public Integer userRole;

    /*获取图形验证码的类型*/
    public static final int BOSS_FORGET = 1; // 平台找回密码
    public static final int YXT_FORGET = 0; // 用户找回密码
    public static final int YXT_SHARE = 2; // 获取验证码
    public static final int MOBILE_LOGIN = 3; // 移动端获取短信登录验证码
    public static final int MALL_REPLASOE= 4; // 移动端获取修改手机验证码

    /**
     * PhoneModifyActivity.onActivityResult passes MALL_REGIST when the user is a student and
     * MALL_REGIST_TEACHER otherwise.
     */
    public static final int MALL_REGIST = 5; // 商城注册获取短信验证码
    public static final int MALL_REGIST_TEACHER = 6; // 商城注册获取教师身份短信验证码

    /**
     * Leaves every string field null except modeType and appType, and leaves clientType at 0.
     */
    public ImgCodeRequest(){

    }

    /**
     * Does not touch modeType, appType or userRole, so they keep "hk", "web" and null.
     */
    public ImgCodeRequest(String loginName, String ticket, String randstr, String orgCode, int clientType) {
        this.loginName = loginName;
        this.ticket = ticket;
        this.randstr = randstr;
        this.orgCode = orgCode;
        this.clientType = clientType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRandstr() {
        return randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
