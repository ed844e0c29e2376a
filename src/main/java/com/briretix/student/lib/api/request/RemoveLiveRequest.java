/*
 * A body naming one live class by the int id given at construction.
 */
package com.briretix.student.lib.api.request;

public class RemoveLiveRequest extends BasicReq {
    int liveClassId;

    public RemoveLiveRequest(int liveClassId) {
        this.liveClassId = liveClassId;
    }
}
