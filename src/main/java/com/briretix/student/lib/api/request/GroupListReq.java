/*
 * A body carrying one groupId, set through its only constructor.
 */
package com.briretix.student.lib.api.request;

public class GroupListReq extends BasicReq {
    int groupId;

    public GroupListReq(int groupId) {
        this.groupId = groupId;
    }
}
