/*
 * The no-argument constructor leaves groupId at zero, and it is then sent as 0.
 */
package com.briretix.student.lib.api.request;

public class GroupInfoReq extends BasicReq {
    int groupId;

    public GroupInfoReq() {
    }

    public GroupInfoReq(int groupId) {
        this.groupId = groupId;
    }
}
