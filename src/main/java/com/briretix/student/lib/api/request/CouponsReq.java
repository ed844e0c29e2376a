/*
 * Carries one public int type, which is sent as 0 unless set.
 */
package com.briretix.student.lib.api.request;

public class CouponsReq extends BasicReq {
    public int type;
}
