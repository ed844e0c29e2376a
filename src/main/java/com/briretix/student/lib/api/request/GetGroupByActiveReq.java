package com.briretix.student.lib.api.request;

/**
 * year stays null, and so is left out of the body, unless one year is picked.
 */
public class GetGroupByActiveReq extends BasicReq {
    public int active;
    public int pageNum;
    public Integer year;
}
