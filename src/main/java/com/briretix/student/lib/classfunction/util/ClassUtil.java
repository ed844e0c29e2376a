package com.briretix.student.lib.classfunction.util;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.model.TeacherGroupEntity;

public class ClassUtil {
    /** The class's end in ms: its end time, or its active period's end when that is 0. */
    private static long end(TeacherGroupEntity entity) {
        return entity.getEndTime() == 0 ? entity.getActiveEndMs() : entity.getEndTime();
    }

    public static boolean isEnd(TeacherGroupEntity entity) {
        return end(entity) < System.currentTimeMillis();
    }

    /** Only the teacher who created the class invites students to it. */
    public static boolean canInvite(TeacherGroupEntity entity) {
        AppLike appLike = AppLike.getAppLike();
        return appLike.isTeacher() && entity.getCreaterId() == appLike.getBriretixUserId();
    }
}
