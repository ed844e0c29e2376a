/*
 * Carries just the groupId handed to its constructor, sent as an int.
 */
package com.briretix.student.lib.api.request;

public class InviteCodeReq extends BasicReq {
    int groupId;

    public InviteCodeReq(int groupId) {
        this.groupId = groupId;
    }
}
