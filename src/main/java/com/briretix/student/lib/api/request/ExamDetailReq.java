package com.briretix.student.lib.api.request;

public class ExamDetailReq extends BasicReq {
}
