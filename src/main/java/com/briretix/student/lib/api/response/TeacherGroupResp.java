/*
 * Holds a group's id, name, remarks, teacher count and leader ids behind getters with no setters.
 * It is Serializable, and getLeaderIds returns the held list itself rather than a copy.
 */
package com.briretix.student.lib.api.response;

import java.io.Serializable;
import java.util.List;

public class TeacherGroupResp implements Serializable {
    private long groupId;
    private String groupName;
    private String remarks;
    private int teacherNum;
    private List<Integer> leaderIds;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getTeacherNum() {
        return teacherNum;
    }

    public List<Integer> getLeaderIds() {
        return leaderIds;
    }
}
