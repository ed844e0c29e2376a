package com.briretix.student.lib.base;

/** The load failed otherwise (no answer, an answer that can't be read). */
public class ErrorHandle extends DefalutHandle {
    private final Throwable error;

    public ErrorHandle(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
