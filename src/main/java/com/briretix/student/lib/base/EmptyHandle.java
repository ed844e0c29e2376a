package com.briretix.student.lib.base;

/** The load brought nothing; msg says so. */
public class EmptyHandle extends DefalutHandle {
    private final String msg;

    public EmptyHandle(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
