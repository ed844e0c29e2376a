package com.briretix.student.lib.base;

/** The server answered the load with an error code. */
public class NetWorkErrorHandle extends DefalutHandle {
    private final int code;
    private final String msg;

    public NetWorkErrorHandle(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
