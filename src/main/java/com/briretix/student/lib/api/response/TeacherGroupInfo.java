package com.briretix.student.lib.api.response;

/**
 * A group of the teacher's: a class of students (groupType 1) or a group of teachers, valid until
 * endTime (ms).
 */
public class TeacherGroupInfo {
    private static final long EXPIRE_DAYS_MS = 30L * 24 * 60 * 60 * 1000;

    public int id;
    public int groupType;
    public long endTime;

    public boolean isStudent() {
        return groupType == 1;
    }

    /**
     * Not yet expired, but within 30 days of its end.
     */
    public boolean willExpire() {
        long now = System.currentTimeMillis();
        return endTime >= now && endTime - now <= EXPIRE_DAYS_MS;
    }
}
