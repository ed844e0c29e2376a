/*
 * Holds one public orgId string. Gson leaves it out of the body while it is null.
 */
package com.briretix.student.lib.api.request;

public class GetTeacherListReq extends BasicReq {
    public String orgId;
}
