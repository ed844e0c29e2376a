/*
 * Gson fills every field from the login answer; private values are read through getters and the
 * public feature flags are read directly. Only the profile values (name, mobile, email, school,
 * city, profile, avatarUrl) have setters, so they are the only private values that can change
 * after parsing. The organisation arrives as a nested MyOrgBean, and each organisation to choose
 * from arrives as a Serializable MatchedOrgsBean.
 */
package com.briretix.student.lib.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of custom/usr/doLogin: the logged-in user with its token, its organisation and the
 * organisation's feature flags; AppLike keeps it as the logged-in user. A login name that several
 * organisations share answers only matchedOrgs; the login is then sent again with the chosen
 * org's myid as orgId.
 */
public class LoginResp extends BasicResp {
    /**
     * id and myid are separate numbers, each with its own getter.
     */
    private int id;
    private int myid;
    private int userType;
    private String loginName;
    private String token;
    private String name;
    private String mobile;
    private String email;
    private String school;
    private String city;
    private String profile;
    private String avatarUrl;
    /**
     * org_id is a string, while MatchedOrgsBean's myid is an int.
     */
    private String org_id;
    private String myServicePhone;
    private long expire_date;
    private int formalFlag;
    /**
     * Null when the answer carries no myOrg object, so callers of getMyOrg must check for it.
     */
    private MyOrgBean myOrg;
    /**
     * Gson leaves this null, not empty, when the answer omits it.
     */
    private List<MatchedOrgsBean> matchedOrgs;
    /** 0 teacher, 1 student (LoginReq.role). */
    public int role;

    /**
     * These public flags stay false whenever the answer leaves them out, since Gson keeps the Java
     * default for an absent field.
     */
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
    /**
     * remoteLogin is a string, not a flag, and is null when absent.
     */
    public String remoteLogin;
    /**
     * A list of strings, null rather than empty when the answer has none.
     */
    public List<String> payProvider;
    /** The live classes its teachers may build: bits 1 audio, 2 video, 4 wisdom (BuildClassOperation). */
    public int liveClassTypes;
    public boolean enableRecordHead;
    public boolean enableVideo1to12;
    public boolean enableVideo1to1High;

    public int getId() {
        return id;
    }

    public int getMyid() {
        return myid;
    }

    /**
     * The role, as a live class's speakerType.
     */
    public int getMytype() {
        // Returns role, not userType. The two are separate fields in the answer.
        return role;
    }

    public int getUserType() {
        return userType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change only this object; nothing here sends the new value to the server.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * "grade title;grade id".
     */
    public String getProfile() {
        return profile;
    }

    /**
     * Keep the "title;id" form when setting it, because getProfile returns exactly what is stored.
     */
    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getMyServicePhone() {
        return myServicePhone;
    }

    /**
     * Account expiry in ms, 0 for none.
     */
    public long getExpire_date() {
        return expire_date;
    }

    public int getFormalFlag() {
        return formalFlag;
    }

    public MyOrgBean getMyOrg() {
        return myOrg;
    }

    public List<MatchedOrgsBean> getMatchedOrgs() {
        return matchedOrgs;
    }

    /**
     * Organisation details. All three fields are private and can only be read after parsing.
     */
    public static class MyOrgBean {
        private String shortName;
        private int formal_limitaccount;
        private int attribute;

        public String getShortName() {
            return shortName;
        }

        public int getFormal_limitaccount() {
            return formal_limitaccount;
        }

        public int getAttribute() {
            return attribute;
        }
    }

    /**
     * Serializable, unlike MyOrgBean and LoginResp itself, so these records can be serialised on
     * their own.
     */
    public static class MatchedOrgsBean implements Serializable {
        private int myid;
        private String name;
        private String oemName;

        public int getMyid() {
            return myid;
        }

        public String getName() {
            return name;
        }

        public String getOemName() {
            return oemName;
        }
    }
}
