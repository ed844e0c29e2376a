/*
 * Gson fills the private groupCode, and the getter is its only reader.
 */
package com.briretix.student.lib.api.response;

public class GroupInviteCodeResp extends BasicResp {
    private String groupCode;

    public String getGroupCode() {
        return groupCode;
    }
}
