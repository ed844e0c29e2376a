package com.briretix.student.lib.api.response;

public class YxtApkResp extends BasicResp {
}
