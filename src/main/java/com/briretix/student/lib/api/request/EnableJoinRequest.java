package com.briretix.student.lib.api.request;

public class EnableJoinRequest extends BasicReq {
}
