/*
 * Holds a group id and three int counts (qaNum, questionNum, textNum), readable only through
 * getters; any field left unset reads as 0.
 */
package com.briretix.student.lib.api.response;

public class UnReadQaNumResp {
    private int groupId;
    private int qaNum;
    private int questionNum;
    private int textNum;

    public int getGroupId() {
        return groupId;
    }

    public int getQaNum() {
        return qaNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getTextNum() {
        return textNum;
    }
}
