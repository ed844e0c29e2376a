package com.briretix.student.lib.api.request;

/**
 * value is what the type changes (5 a password digest); type 273 sends the profile fields below
 * with an empty value. A field left null is not sent.
 */
public class UpdateInfoReq extends BasicReq {
    String value;
    int type;
    public String name;
    public String mobile;
    public String email;
    public String school;
    public String city;
    public String grade;

    public UpdateInfoReq(String value, int type) {
        this.value = value;
        this.type = type;
    }
}
