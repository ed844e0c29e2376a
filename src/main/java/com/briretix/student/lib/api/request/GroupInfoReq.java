package com.briretix.student.lib.api.request;

public class GroupInfoReq extends BasicReq {
}
