package com.briretix.student.lib.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The answer of the slider captcha page: ret 0 with the ticket and randstr that the server
 * checks.
 */
public class SliderValidataResult {
    private int ret = -1;
    private String ticket;
    private String randstr;

    /**
     * The result in this JSON, or null when it is missing, not JSON, or not a passed check.
     */
    public static SliderValidataResult build(String json) {
        if (TextUtils.isEmpty(json)) return null;
        SliderValidataResult result;
        try {
            result = new Gson().fromJson(json, SliderValidataResult.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (result == null || result.ret != 0 || TextUtils.isEmpty(result.ticket)) return null;
        return result;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }
}
