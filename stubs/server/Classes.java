// Part of the backend stand-in (see StandInServer): the class endpoints that the app's DataService
// calls (gt/servlet/oldgroup/...): a teacher creates, dates, deletes a class and removes its
// students and keeps notes on them; a student joins a class with its code.
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static server.Accounts.answer;
import static server.Accounts.user;

class Classes {
    /** The codes the app knows (TClassListFragment, JoinGroupFragmentS). */
    static final int SAME_NAME = 1004;
    static final int NO_SUCH_CODE = 2101;
    static final int CLASS_ENDED = 2103;
    static final int OTHER_SCHOOL = 2105;

    static class Body {
        String name;
        String desc;
        String begin;
        String end;
        int pre;
        int total;
        int groupId;
        int studentId;
        String code;
        String bz;
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** What a class was created with beyond Store.Group: its description, dates and question counts. */
    final Map<Integer, Body> settings = new HashMap<>();
    /** A teacher's notes on students: "teacherId:studentId" to the note. */
    final Map<String, String> notes = new HashMap<>();

    Classes(Store store) {
        this.store = store;
    }

    /** The class with this id that the request's teacher owns, or null. */
    private Store.Group own(StandInServer.Request request, int groupId) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        for (Store.Group group : store.groups)
            if (group.id == groupId && group.teacherId == teacher.id)
                return group;
        return null;
    }

    /** POST gt/servlet/oldgroup/addGroup: a new class of the teacher, with a new join code (obj {groupId, groupCode}). */
    Object addGroup(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        if (teacher.role != 0 || body.name == null || body.name.trim().isEmpty())
            return answer(1);
        int id = 0;
        for (Store.Group group : store.groups) {
            if (group.teacherId == teacher.id && group.name.equals(body.name))
                return answer(SAME_NAME);
            id = Math.max(id, group.id);
        }
        Store.Group group = new Store.Group();
        group.id = id + 1;
        group.name = body.name;
        group.org_id = teacher.org_id;
        group.teacherId = teacher.id;
        group.code = newCode();
        store.groups.add(group);
        settings.put(group.id, body);
        return answer(Map.of("groupId", group.id, "groupCode", group.code));
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++)
                code.append(letters.charAt(random.nextInt(letters.length())));
            boolean used = false;
            for (Store.Group group : store.groups)
                used |= code.toString().equals(group.code);
            if (!used)
                return code.toString();
        }
    }

    /** POST gt/servlet/oldgroup/delGroup {groupId}. */
    Object delGroup(StandInServer.Request request) throws StandInServer.Failure {
        Store.Group group = own(request, request.body(Body.class).groupId);
        if (group == null)
            return answer(1);
        store.groups.remove(group);
        settings.remove(group.id);
        return answer(0);
    }

    /** POST gt/servlet/oldgroup/updateGroup {groupId, end}: the class's new end date (yyyy-MM-dd). */
    Object updateGroup(StandInServer.Request request) throws StandInServer.Failure {
        Body body = request.body(Body.class);
        Store.Group group = own(request, body.groupId);
        if (group == null || body.end == null)
            return answer(1);
        settings.computeIfAbsent(group.id, k -> new Body()).end = body.end;
        return answer(0);
    }

    /** POST gt/servlet/oldgroup/removeStudent {groupId, studentId}. */
    Object removeStudent(StandInServer.Request request) throws StandInServer.Failure {
        Body body = request.body(Body.class);
        Store.Group group = own(request, body.groupId);
        if (group == null || !group.studentIds.remove((Integer) body.studentId))
            return answer(1);
        return answer(0);
    }

    /** POST gt/servlet/oldgroup/joinGroup {code}: the student joins the class of its school that has this code and has not ended. */
    Object joinGroup(StandInServer.Request request) throws StandInServer.Failure {
        Store.User student = user(store, request);
        String code = request.body(Body.class).code;
        for (Store.Group group : store.groups) {
            if (!group.code.equalsIgnoreCase(String.valueOf(code)))
                continue;
            if (group.org_id != student.org_id)
                return answer(OTHER_SCHOOL);
            Body setting = settings.get(group.id);
            if (setting != null && setting.end != null && setting.end.compareTo(LocalDate.now().toString()) < 0)
                return answer(CLASS_ENDED);
            if (!group.studentIds.contains(student.id))
                group.studentIds.add(student.id);
            return answer(0);
        }
        return answer(NO_SUCH_CODE);
    }

    /** POST gt/servlet/oldgroup/setStudentBz {studentId, bz}: the teacher's note on one of its students. */
    Object setStudentBz(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id && group.studentIds.contains(body.studentId)) {
                notes.put(teacher.id + ":" + body.studentId, body.bz);
                return answer(0);
            }
        return answer(1);
    }

    /** The day's first or last millisecond of a yyyy-MM-dd date; no date: 0 before, never after. */
    static long millis(String date, boolean end) {
        if (date == null)
            return end ? Long.MAX_VALUE : 0;
        LocalDate day = LocalDate.parse(date);
        return (end ? day.plusDays(1) : day).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() - (end ? 1 : 0);
    }

    /** POST /gt/servlet/group/mySimpleGroupInfo: the teacher's classes as {id, groupType 1, endTime}. */
    Object mySimpleGroupInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id) {
                Body setting = settings.get(group.id);
                list.add(Map.of("id", group.id, "groupType", 1, "endTime", millis(setting == null ? null : setting.end, true)));
            }
        return list;
    }

    /** POST gt/servlet/group/groupInfo: the teacher's classes in full (TeacherGroupEntity). */
    Object groupInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id) {
                Body setting = settings.get(group.id);
                Map<String, Object> entity = new HashMap<>();
                entity.put("id", group.id);
                entity.put("groupName", group.name);
                entity.put("createrId", teacher.id);
                entity.put("sCount", group.studentIds.size());
                entity.put("beginTime", millis(setting == null ? null : setting.begin, false));
                entity.put("endTime", millis(setting == null ? null : setting.end, true));
                list.add(entity);
            }
        return list;
    }
}
