package com.briretix.student.lib.api.request;

public class ResetStuPwdRequest extends BasicReq {
    int studentId;
    /** The new password's digest (MD5.getMD5), as logins send it. */
    String passwd;

    public ResetStuPwdRequest(int studentId, String passwd) {
        this.studentId = studentId;
        this.passwd = passwd;
    }
}
