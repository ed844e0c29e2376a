/*
 * Adds to BasicResp a total count and a list of TeacherGroupEntity records.
 */
package com.briretix.student.lib.api.response;

import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.List;

public class GetGroupByActiveResp extends BasicResp {
    public int total;
    public List<TeacherGroupEntity> list;
}
