package com.briretix.student.lib.api.request;

public class EnableJoinRequest extends BasicReq {
    int groupId;
    /** 1 lets students join with the class's code, 0 stops them. */
    int enableJoin;

    public EnableJoinRequest(int groupId, int enableJoin) {
        this.groupId = groupId;
        this.enableJoin = enableJoin;
    }
}
