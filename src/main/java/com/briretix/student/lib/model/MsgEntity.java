package com.briretix.student.lib.model;

public class MsgEntity {
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
