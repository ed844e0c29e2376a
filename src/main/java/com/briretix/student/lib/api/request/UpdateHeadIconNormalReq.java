/*
 * Holds one public path string, which is dropped from the body while null.
 */
package com.briretix.student.lib.api.request;

public class UpdateHeadIconNormalReq extends BasicReq {
    public String path;
}
