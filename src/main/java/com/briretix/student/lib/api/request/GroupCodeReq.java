/*
 * A body with only the code string passed to the constructor.
 */
package com.briretix.student.lib.api.request;

public class GroupCodeReq extends BasicReq {
    String code;

    public GroupCodeReq(String code) {
        this.code = code;
    }
}
