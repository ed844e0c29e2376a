/*
 * Neither the outer class nor the nested InviteCode adds anything to BasicResp.
 */
package com.briretix.student.lib.api.response;

public class InviteCodeResp extends BasicResp {

    public static class InviteCode extends BasicResp {
    }
}
