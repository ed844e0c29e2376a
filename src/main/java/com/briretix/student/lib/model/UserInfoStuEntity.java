package com.briretix.student.lib.model;

public class UserInfoStuEntity {
    private int score;

    public int getScore() {
        return score;
    }
}
