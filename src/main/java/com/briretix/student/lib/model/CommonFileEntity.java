package com.briretix.student.lib.model;

public class CommonFileEntity {
    private String myId;

    public String getMyId() {
        return myId;
    }
}
