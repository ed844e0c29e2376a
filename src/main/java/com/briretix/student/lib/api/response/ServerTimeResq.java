package com.briretix.student.lib.api.response;

/**
 * Answer of custom/config/time.json: the server's clock in ms.
 */
public class ServerTimeResq extends BasicResp {
    public long time;
}
