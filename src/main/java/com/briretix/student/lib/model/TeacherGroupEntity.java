package com.briretix.student.lib.model;

import java.io.Serializable;

/**
 * A class group. Times are in ms; a begin or end time of 0 falls back to the active period.
 * Two entities are equal when their ids are.
 */
public class TeacherGroupEntity implements Serializable {
    private int id;
    private String groupName;
    private String groupRemarks;
    private int createrId;
    private int sCount;
    private long beginTime;
    private long endTime;
    private long activeStartMs;
    private long activeEndMs;
    private int questionAskedToday;
    private int questionPerDay;
    private int questionTotal;
    private int isCanJoin;
    private int enableJoinNew;
    private int assistantId;
    private int qaNum;
    private int questionNum;
    private int textNum;
    /**
     * The start of the live class being built for this group; isEnd and isNotStart compare with it.
     */
    public long buildClassTime;

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupRemarks() {
        return groupRemarks;
    }

    public int getCreaterId() {
        return createrId;
    }

    public int getSCount() {
        return sCount;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getActiveStartMs() {
        return activeStartMs;
    }

    public long getActiveEndMs() {
        return activeEndMs;
    }

    public int getQuestionAskedToday() {
        return questionAskedToday;
    }

    public int getQuestionPerDay() {
        return questionPerDay;
    }

    public int getQuestionTotal() {
        return questionTotal;
    }

    public int getIsCanJoin() {
        return isCanJoin;
    }

    public int getEnableJoinNew() {
        return enableJoinNew;
    }

    public int getAssistantId() {
        return assistantId;
    }

    public void setQaNum(int qaNum) {
        this.qaNum = qaNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setTextNum(int textNum) {
        this.textNum = textNum;
    }

    /**
     * The group has ended by buildClassTime.
     */
    public boolean isEnd() {
        return (endTime == 0 ? activeEndMs : endTime) < buildClassTime;
    }

    /**
     * The group has not begun by buildClassTime.
     */
    public boolean isNotStart() {
        return (beginTime == 0 ? activeStartMs : beginTime) > buildClassTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((TeacherGroupEntity) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
