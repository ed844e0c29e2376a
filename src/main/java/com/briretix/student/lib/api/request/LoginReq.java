/*
 * A login request filled through chained setters, each of which returns this. Three setters filter
 * their input and leave the field unchanged when the value is rejected. These are setOemId for
 * some OEM builds, setOrgId for -1 and setLastOrgId for values that are not positive.
 */
package com.briretix.student.lib.api.request;

import android.text.TextUtils;

import com.briretix.util.BriretixProp;

public class LoginReq extends BasicReq {
    String loginName;
    String passwd;
    String name;
    int loginType;
    /**
     * loginId and captcha are primitives, so a request that never sets them carries 0.
     */
    long loginId;
    String autoToken;
    Integer role;
    String oemId;
    String ostype;
    String version;
    String osInfo;
    Integer orgId;
    Integer lastOrgId;
    int captcha;

    public LoginReq setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getAutoToken() {
        return autoToken;
    }

    public LoginReq setAutoToken(String autoToken) {
        this.autoToken = autoToken;
        return this;
    }

    public long getLoginId() {
        return loginId;
    }

    public LoginReq setLoginId(long loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getLoginName() {
        return loginName;
    }

    public LoginReq setLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public int getCaptcha() {
        return captcha;
    }

    public LoginReq setCaptcha(int captcha) {
        this.captcha = captcha;
        return this;
    }

    public String getName() {
        return name;
    }

    public LoginReq setName(String name) {
        this.name = name;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public LoginReq setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getPasswd() {
        return passwd;
    }

    public LoginReq setPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public Integer getRole() {
        return role;
    }

    public LoginReq setRole(Integer role) {
        this.role = role;
        return this;
    }

    public String getOemId() {
        return oemId;
    }

    /**
     * When BriretixProp.getOem() is "ai" or "hx" the argument is dropped. oemId then keeps whatever
     * it held before, which is null unless set earlier.
     */
    public LoginReq setOemId(String oemId) {
        if (!TextUtils.equals(BriretixProp.getOem(), "ai")&&!TextUtils.equals(BriretixProp.getOem(), "hx"))
            this.oemId = oemId;
        return this;
    }

    public String getOstype() {
        return ostype;
    }

    public LoginReq setOstype(String ostype) {
        this.ostype = ostype;
        return this;
    }

    public String getOsInfo() {
        return osInfo;
    }

    public LoginReq setOsInfo(String osInfo) {
        this.osInfo = osInfo;
        return this;
    }

    /**
     * orgId is a boxed Integer that starts null, so this unboxing needs setOrgId to have stored a
     * value first or it throws NullPointerException.
     */
    public int getOrgId() {
        return orgId;
    }

    /**
     * Only -1 is ignored, and 0 or -7 are stored as given. For example, setOrgId(-1) on a new
     * request leaves orgId null.
     */
    public LoginReq setOrgId(int orgId) {
        if(orgId != -1)
            this.orgId = orgId;
        return this;
    }

    /**
     * Has the same precondition as getOrgId: lastOrgId starts null and is only assigned by
     * setLastOrgId with a positive value.
     */
    public int getLastOrgId() {
        return lastOrgId;
    }

    public LoginReq setLastOrgId(int lastOrgId) {
        // Only positive ids are stored, so setLastOrgId(0) or setLastOrgId(-3) keeps the earlier
        // value.
        if(lastOrgId > 0)
            this.lastOrgId = lastOrgId;
        return this;
    }
}
