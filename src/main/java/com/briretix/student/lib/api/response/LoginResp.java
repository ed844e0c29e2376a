package com.briretix.student.lib.api.response;

import java.util.List;

/**
 * The login answer: the user, its token, its role and the feature flags of its organisation.
 * AppLike keeps it as the logged-in user.
 */
public class LoginResp {
    public int id;
    public String name;
    public String loginName;
    public String avatarUrl;
    public String email;
    public String token;
    /** 0 teacher, 1 student (LoginReq.role). */
    public int role;

    public boolean firstLogin;
    public boolean enableMall;
    public boolean disableWk;
    public boolean disableWkT;
    public boolean disableQa;
    public boolean disableLiveclass;
    public boolean disableRecordT;
    public boolean disableTeacherCreateClass;
    public boolean showZY;
    public boolean showZYJ;
    public boolean showSS;
    public boolean showPhone;
    public boolean showPhoneT;
    public boolean teaching;
    public boolean enableAppshouke;
    public boolean enableTestCenter;
    public boolean enableZuoyeRevise;
    public boolean enableStudentEditName;
    public boolean switchToWeb;
    public String remoteLogin;
    public List<String> payProvider;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }
}
