// Part of the backend stand-in (see StandInServer): the class endpoints that the app's DataService
// calls (gt/servlet/oldgroup/...): a teacher creates, dates, deletes a class and removes its
// students and keeps notes on them; a student joins a class with its code. And those that the class
// screens call through YxtService: a teacher's classes by state and year, a class's record, code and
// students, the switch that lets students join, a student's password reset; a code looked up.
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        int active;
        int pageNum;
        Integer year;
        int enableJoin;
        List<Integer> idList;
        String passwd;
    }

    static final int PAGE = 20;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** What a class was created with beyond Store.Group: its description, dates and question counts. */
    final Map<Integer, Body> settings = new HashMap<>();
    /** A teacher's notes on students: "teacherId:studentId" to the note. */
    final Map<String, String> notes = new HashMap<>();
    /** When a student joined a class: "groupId:studentId" to ms. */
    final Map<String, Long> joined = new HashMap<>();
    /** The classes whose teacher has stopped students joining. */
    final List<Integer> closed = new ArrayList<>();

    Classes(Store store) {
        this.store = store;
        for (Store.Group group : store.groups) {
            group.joinTimes.forEach((student, time) -> joined.put(group.id + ":" + student, time));
            if (group.begin != null) {
                Body dates = new Body();
                dates.begin = group.begin;
                dates.end = group.end;
                settings.put(group.id, dates);
            }
        }
    }

    /** A class as the app's TeacherGroupEntity reads it; a date's day runs from its start to its end. */
    private Map<String, Object> entity(Store.Group group) {
        Body setting = settings.getOrDefault(group.id, new Body());
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", group.id);
        entity.put("groupName", group.name);
        entity.put("groupRemarks", setting.desc);
        entity.put("createrId", group.teacherId);
        entity.put("sCount", group.studentIds.size());
        long begin = setting.begin == null ? 0 : millis(setting.begin, false);
        long end = setting.end == null ? 0 : millis(setting.end, true);
        entity.put("beginTime", begin);
        entity.put("endTime", end);
        entity.put("activeStartMs", begin);
        entity.put("activeEndMs", end);
        entity.put("questionPerDay", setting.pre);
        entity.put("questionTotal", setting.total);
        int canJoin = closed.contains(group.id) ? 0 : 1;
        entity.put("isCanJoin", canJoin);
        entity.put("enableJoinNew", canJoin);
        return entity;
    }

    private boolean ended(Store.Group group) {
        Body setting = settings.get(group.id);
        return setting != null && setting.end != null && setting.end.compareTo(LocalDate.now().toString()) < 0;
    }

    /** POST gt/servlet/oldgroup/getGroupsByActive {active (0 ended, 1 not ended, -1 all), year, pageNum}: a page of the teacher's classes, newest first. */
    Object getGroupsByActive(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Group group : store.groups) {
            Body setting = settings.get(group.id);
            if (group.teacherId != teacher.id || body.active == 0 && !ended(group) || body.active == 1 && ended(group)
                    || body.year != null && (setting == null || setting.begin == null || !setting.begin.startsWith(body.year + "-")))
                continue;
            found.add(0, entity(group));
        }
        int from = Math.min(body.pageNum * PAGE, found.size());
        return Map.of("code", 0, "total", found.size(), "list", found.subList(from, Math.min(from + PAGE, found.size())));
    }

    /** POST gt/servlet/oldgroup/getMyGroups: a teacher's classes, or the classes a student is in. */
    Object getMyGroups(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Group group : store.groups)
            if (user.role == 0 ? group.teacherId == user.id : group.studentIds.contains(user.id))
                found.add(entity(group));
        return found;
    }

    /** POST gt/servlet/group/groupInfo {groupId}: the class, to its teacher or one of its students; no groupId: the teacher's classes. */
    Object groupInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        int groupId = request.body(Body.class).groupId;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.Group group : store.groups)
            if (groupId == 0 ? group.teacherId == user.id : group.id == groupId && (group.teacherId == user.id || group.studentIds.contains(user.id)))
                found.add(entity(group));
        return found;
    }

    /** POST gt/servlet/oldgroup/getgroupcode {groupId}: the join code of the teacher's class. */
    Object getGroupCode(StandInServer.Request request) throws StandInServer.Failure {
        Store.Group group = own(request, request.body(Body.class).groupId);
        if (group == null)
            throw new StandInServer.Failure(1, "no such class");
        return Map.of("code", 0, "groupCode", group.code);
    }

    /** POST gt/servlet/oldgroup/getgroupstudent {groupId}: the class's students, to its teacher or one of them. */
    Object getGroupStudent(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        int groupId = request.body(Body.class).groupId;
        for (Store.Group group : store.groups) {
            if (group.id != groupId || group.teacherId != user.id && !group.studentIds.contains(user.id))
                continue;
            List<Map<String, Object>> students = new ArrayList<>();
            for (Store.User student : store.users)
                if (group.studentIds.contains(student.id)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", student.id);
                    row.put("name", student.name);
                    row.put("loginName", student.loginName);
                    row.put("avatarUrl", student.avatarUrl);
                    row.put("bz", notes.get(group.teacherId + ":" + student.id));
                    String profile = String.valueOf(student.profile); // "grade title;grade id"
                    row.put("grade", profile.contains(";") ? Integer.parseInt(profile.substring(profile.indexOf(';') + 1)) : -1);
                    row.put("joinTime", joined.getOrDefault(group.id + ":" + student.id, 0L));
                    row.put("groupType", group.groupType);
                    students.add(row);
                }
            return Map.of("code", 0, "students", students);
        }
        throw new StandInServer.Failure(1, "no such class");
    }

    /** POST gt/servlet/oldgroup/getgroupbycode {code}: the class that a student could join with this code, or why not. */
    Object getGroupByCode(StandInServer.Request request) throws StandInServer.Failure {
        Store.User student = user(store, request);
        Store.Group group = joinable(student, request.body(Body.class).code);
        String teacherName = "";
        for (Store.User teacher : store.users)
            if (teacher.id == group.teacherId)
                teacherName = teacher.name;
        return Map.of("code", 0, "groupName", group.name, "teacherName", teacherName);
    }

    /** The class with this code, if this student may join it; else the Failure that says why. */
    private Store.Group joinable(Store.User student, String code) throws StandInServer.Failure {
        for (Store.Group group : store.groups) {
            if (!group.code.equalsIgnoreCase(String.valueOf(code)))
                continue;
            if (group.org_id != student.org_id)
                throw new StandInServer.Failure(OTHER_SCHOOL, "other school");
            if (ended(group) || closed.contains(group.id))
                throw new StandInServer.Failure(CLASS_ENDED, "class not open");
            return group;
        }
        throw new StandInServer.Failure(NO_SUCH_CODE, "no such code");
    }

    /** POST yxt/servlet/qa/getUnreadNum {idList}: per class of the teacher's among them, the answers, questions and live texts it has not opened. */
    Object getUnreadNum(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        List<Integer> ids = request.body(Body.class).idList;
        List<Map<String, Object>> counts = new ArrayList<>();
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id && ids != null && ids.contains(group.id))
                counts.add(Map.of("groupId", group.id, "qaNum", store.unopened(teacher, group.id, "qa"),
                        "questionNum", store.unopened(teacher, group.id, "question"), "textNum", store.unopened(teacher, group.id, "text")));
        return counts;
    }

    /** POST gt/servlet/oldgroup/setEnableJoin {groupId, enableJoin (1 lets students join)}. */
    Object setEnableJoin(StandInServer.Request request) throws StandInServer.Failure {
        Body body = request.body(Body.class);
        Store.Group group = own(request, body.groupId);
        if (group == null)
            return answer(1);
        closed.remove((Integer) group.id);
        if (body.enableJoin != 1)
            closed.add(group.id);
        return answer(0);
    }

    /** POST gt/servlet/oldgroup/resetstudentpwd {studentId, passwd (the new password's digest)}: for a student in one of the teacher's classes. */
    Object resetStudentPwd(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        if (body.passwd == null || body.passwd.isEmpty())
            return answer(1);
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id && group.studentIds.contains(body.studentId))
                for (Store.User student : store.users)
                    if (student.id == body.studentId) {
                        student.passwd = body.passwd;
                        return answer(0);
                    }
        return answer(1);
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

    /**
     * POST gt/servlet/oldgroup/updateGroup {groupId, and what changes: end (yyyy-MM-dd), name and
     * desc, or pre and total (questions a day, in all)}.
     */
    Object updateGroup(StandInServer.Request request) throws StandInServer.Failure {
        Body body = request.body(Body.class);
        Store.Group group = own(request, body.groupId);
        if (group == null || body.end == null && body.name == null && body.total == 0)
            return answer(1);
        Body setting = settings.computeIfAbsent(group.id, k -> new Body());
        if (body.name != null) {
            if (body.name.trim().isEmpty())
                return answer(1);
            for (Store.Group other : store.groups)
                if (other != group && other.teacherId == group.teacherId && other.name.equals(body.name))
                    return answer(SAME_NAME);
            group.name = body.name;
            setting.desc = body.desc;
        }
        if (body.end != null)
            setting.end = body.end;
        if (body.total > 0) {
            if (body.pre > body.total)
                return answer(1);
            setting.pre = body.pre;
            setting.total = body.total;
        }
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

    /** POST gt/servlet/oldgroup/joinGroup {code}: the student joins the class of its school that has this code, is open and has not ended. */
    Object joinGroup(StandInServer.Request request) throws StandInServer.Failure {
        Store.User student = user(store, request);
        Store.Group group;
        try {
            group = joinable(student, request.body(Body.class).code);
        } catch (StandInServer.Failure refused) {
            return answer(refused.code);
        }
        if (!group.studentIds.contains(student.id)) {
            group.studentIds.add(student.id);
            joined.put(group.id + ":" + student.id, System.currentTimeMillis());
        }
        return answer(0);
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
        return (end ? day.plusDays(1) : day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - (end ? 1 : 0);
    }

    /** POST /gt/servlet/group/mySimpleGroupInfo: the teacher's classes as {id, groupType 1, endTime}. */
    Object mySimpleGroupInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Group group : store.groups)
            if (group.teacherId == teacher.id) {
                Body setting = settings.get(group.id);
                list.add(Map.of("id", group.id, "groupType", 1, "endTime", millis(setting == null ? null : setting.end, true)));
            }
        return list;
    }
}
