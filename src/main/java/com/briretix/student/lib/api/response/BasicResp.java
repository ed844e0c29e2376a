/*
 * The base answer, with only a code that Gson reads. There is no setter.
 */
package com.briretix.student.lib.api.response;

public class BasicResp {
    private int code;

    public int getCode() {
        return code;
    }
}
