/*
 * Adds the public score and revise flags to BasicResp's code.
 */
package com.briretix.student.lib.api.response;

public class HomeworkSetResp extends BasicResp {
    public boolean score;
    public boolean revise;
}
