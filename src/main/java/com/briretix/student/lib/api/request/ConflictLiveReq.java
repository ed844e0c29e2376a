/*
 * Holds a start time, an end time and a teacher id. Each is public and is sent as 0 if unset.
 */
package com.briretix.student.lib.api.request;

public class ConflictLiveReq extends BasicReq {
    public long startTime;
    public long endTime;
    public int teacherId;
}
