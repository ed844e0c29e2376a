package com.briretix.student.lib.api.request;

public class RemoveLiveRequest extends BasicReq {
}
