/*
 * The public userId holds a list of integers, sent as a JSON array.
 */
package com.briretix.student.lib.api.request;

import java.util.List;

public class UserIdReq extends BasicReq {
    public List<Integer> userId;
}
