/*
 * A body holding only a userId, which the constructor sets.
 */
package com.briretix.student.lib.api.request;

public class GetScoreReq extends BasicReq {
    int userId;

    public GetScoreReq(int userId) {
        this.userId = userId;
    }
}
