/*
 * Names an exam record by _id and groupId, with a status and a page number. The constructor sets
 * all four.
 */
package com.briretix.student.lib.api.request;

public class ExamDetailReq extends BasicReq {
    String _id;
    int groupId;
    int status;
    int page;

    /**
     * Gson omits a null _id. The three ints are always sent, even when 0.
     */
    public ExamDetailReq(String _id, int groupId, int status, int page) {
        this._id = _id;
        this.groupId = groupId;
        this.status = status;
        this.page = page;
    }
}
