package com.briretix.student.lib.liveclass.pad.tearcher;

import com.briretix.student.lib.model.TeacherGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a live class can be held for: those of the list whose ids are among liveIds.
 */
public class GenerateList {
    public static List<TeacherGroupEntity> generateList(List<Integer> liveIds, List<TeacherGroupEntity> groups) {
        List<TeacherGroupEntity> list = new ArrayList<>();
        for (TeacherGroupEntity group : groups) {
            if (liveIds.contains(group.getId())) {
                list.add(group);
            }
        }
        return list;
    }
}
