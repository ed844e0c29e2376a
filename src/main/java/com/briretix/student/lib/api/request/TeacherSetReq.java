/*
 * Sends two booleans, score and revise, the same fields HomeworkSetResp carries.
 */
package com.briretix.student.lib.api.request;

public class TeacherSetReq extends BasicReq {
    boolean score;
    boolean revise;

    public TeacherSetReq(boolean score, boolean revise) {
        this.score = score;
        this.revise = revise;
    }
}
