package com.briretix.student.lib.api.response;

import java.io.IOException;

/**
 * A server error answer ({"code":..,"msg":..}), handed to Rx's onError by RetrofitHelper.
 */
public class ErrorResp extends IOException {
    private final int code;

    public ErrorResp(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
