package com.briretix.student.lib.base;

/** The load found nothing; msg is the text the empty view shows. */
public class EmptyHandle extends DefalutHandle {
    private final String msg;

    public EmptyHandle(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
