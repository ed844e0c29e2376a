/*
 * Extends BasicReq with a single group id, which the constructor sets once.
 */
package com.briretix.student.lib.liveclass.pad.tearcher.api;

import com.briretix.student.lib.api.request.BasicReq;

public class GetTeacherByGroupIdReq extends BasicReq {
    long groupId;

    public GetTeacherByGroupIdReq(long groupId) {
        this.groupId = groupId;
    }
}
