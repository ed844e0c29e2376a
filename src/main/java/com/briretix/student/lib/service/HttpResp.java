package com.briretix.student.lib.service;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An answer of the server as DataService hands it on in a broadcast's "data" extra: its code (0
 * is success) and, for a class, its join code.
 */
public class HttpResp implements Serializable {
    private int code;
    private String groupCode;

    static HttpResp from(String json) {
        return new Gson().fromJson(json, HttpResp.class);
    }

    public int getCode() {
        return code;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
