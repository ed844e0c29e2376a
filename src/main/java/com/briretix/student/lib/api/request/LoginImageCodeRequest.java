package com.briretix.student.lib.api.request;

/**
 * The picture check sent before an SMS code for login: the ImgCodeRequest fields plus the app's
 * current user type. userRole is the inherited field.
 */
public class LoginImageCodeRequest extends ImgCodeRequest {
    int newUser;

    public LoginImageCodeRequest(String phone, String ticket, String randstr, String orgCode, int userType, int newUser) {
        super(phone, ticket, randstr, orgCode, userType);
        this.newUser = newUser;
    }
}
