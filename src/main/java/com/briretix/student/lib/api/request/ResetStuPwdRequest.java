package com.briretix.student.lib.api.request;

public class ResetStuPwdRequest extends BasicReq {
}
