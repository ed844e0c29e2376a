/*
 * Adds to BasicResp a public list of TeacherShareResp entries, null until assigned.
 */
package com.briretix.student.lib.api.response;

import java.util.List;

public class TeacherShareResponse extends BasicResp {
    public List<TeacherShareResp> list;
}
