/*
 * Wraps one list of ids. Gson leaves a null list out of the body.
 */
package com.briretix.student.lib.api.request;

import java.util.List;

public class UnReadNumReq extends BasicReq {
    List<Integer> idList;

    public UnReadNumReq(List<Integer> idList) {
        this.idList = idList;
    }
}
