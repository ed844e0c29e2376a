/*
 * Gson fills the private groupName and teacherName, and they are read only through these getters.
 */
package com.briretix.student.lib.api.response;

public class GroupCodeResp extends BasicResp {
    private String groupName;
    private String teacherName;

    public String getGroupName() {
        return groupName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
