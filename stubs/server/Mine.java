// Part of the backend stand-in (see StandInServer): the endpoints of the "mine" pages: a student's
// points and the points rules, a teacher's homework settings, the teachers a student follows, the
// files teachers share with their classes, the teachers' teaching groups and a user's favourites.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.answer;
import static server.Accounts.user;

class Mine {
    /** What seed.json holds for these endpoints. */
    static class Data {
        List<ScoreRecord> scoreRecords = new ArrayList<>();
        List<JsonObject> pointsRules = new ArrayList<>();
        /** The teachers each student follows, by the student's id. */
        Map<Integer, List<Integer>> follows = new HashMap<>();
        /** Files shared with a class (targetId is the class), as TeacherShareResp reads them. */
        List<JsonObject> shares = new ArrayList<>();
        List<TeacherGroup> teacherGroups = new ArrayList<>();
    }

    /** One change of a student's points (ScoreRecordEntity). */
    static class ScoreRecord {
        int userId;
        String code;
        int score;
        long time;
    }

    static class TeacherGroup {
        long groupId;
        String groupName;
        String remarks;
        List<Integer> teacherIds = new ArrayList<>();
        List<Integer> leaderIds = new ArrayList<>();
    }

    /** A teacher's homework settings (HomeworkSetResp). */
    static class Settings {
        boolean score;
        boolean revise;
    }

    static class UserIds {
        List<Integer> userId = new ArrayList<>();
    }

    static class Body {
        int userId;
        String orgId;
        long groupId;
        boolean score;
        boolean revise;
    }

    private final Store store;
    private final Data data = Accounts.seed(Data.class);
    final Map<Integer, Settings> settings = new HashMap<>();
    /** The files each user keeps in the favourites, by user id (what saveInfo was sent). */
    final Map<Integer, List<JsonObject>> favourites = new HashMap<>();

    Mine(Store store) {
        this.store = store;
    }

    /** POST yxt/servlet/score/getScoreByIds {userId}: the student's point changes, newest first. */
    Object getScoreByIds(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        int userId = request.body(Body.class).userId;
        List<ScoreRecord> found = new ArrayList<>();
        for (ScoreRecord record : data.scoreRecords)
            if (record.userId == userId)
                found.add(record);
        found.sort((a, b) -> Long.compare(b.time, a.time));
        return found;
    }

    /** POST yxt/servlet/score/getPointsRule: how points are earned, one rule per code. */
    Object getPointsRule(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        return Map.of("code", 0, "list", data.pointsRules);
    }

    /** POST yxt/servlet/zuoye/getSettings: the teacher's homework settings (both off until set). */
    Object getSettings(StandInServer.Request request) throws StandInServer.Failure {
        return settings.getOrDefault(teacher(request).id, new Settings());
    }

    /** POST yxt/servlet/zuoye/setSettings {score, revise}: keeps the teacher's homework settings. */
    Object setSettings(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = teacher(request);
        Body body = request.body(Body.class);
        Settings set = new Settings();
        set.score = body.score;
        set.revise = body.revise;
        settings.put(teacher.id, set);
        return answer(0);
    }

    private Store.User teacher(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        if (user.role != 0)
            throw new StandInServer.Failure(403, 403, "not a teacher");
        return user;
    }

    /**
     * POST yxt/servlet/user/nct/getTeacherList {orgId}: the organisation's teachers and the ids of
     * those the user follows (GetTeacherResp).
     */
    Object getTeacherList(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        String orgId = request.body(Body.class).orgId;
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Store.User teacher : store.users)
            if (teacher.role == 0 && String.valueOf(teacher.org_id).equals(orgId))
                teachers.add(teacherInfo(teacher));
        return Map.of("code", 0, "followTeacherIds", data.follows.getOrDefault(user.id, List.of()), "teacherInfoList", teachers);
    }

    private Map<String, Object> teacherInfo(Store.User teacher) {
        int products = 0;
        for (JsonObject share : data.shares)
            if (share.get("shareUser").getAsInt() == teacher.id)
                products++;
        return Map.of("id", teacher.id, "name", teacher.name, "mobile", String.valueOf(teacher.mobile),
                "avatarUrl", String.valueOf(teacher.avatarUrl), "desc", "", "productNum", products);
    }

    /** POST yxt/servlet/share2group/getShare: what teachers shared with the user's classes, newest first. */
    Object getShare(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject share : data.shares)
            for (Store.Group group : store.groups)
                if (group.id == share.get("targetId").getAsInt() && (group.studentIds.contains(user.id) || group.teacherId == user.id))
                    found.add(share);
        found.sort((a, b) -> Long.compare(b.get("shareTime").getAsLong(), a.get("shareTime").getAsLong()));
        return Map.of("code", 0, "list", found);
    }

    /** POST yxt/servlet/user/nc/getTeacherInfo {userId: [ids]}: those users' ids and names. */
    Object getTeacherInfo(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        List<Integer> ids = request.body(UserIds.class).userId;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Store.User user : store.users)
            if (ids.contains(user.id))
                found.add(Map.of("id", user.id, "name", user.name));
        return found;
    }

    /** POST gt/servlet/teachergroup/teacher/getTeacherGroup: the teaching groups the teacher is in. */
    Object getTeacherGroup(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = teacher(request);
        List<Map<String, Object>> found = new ArrayList<>();
        for (TeacherGroup group : data.teacherGroups)
            if (group.teacherIds.contains(teacher.id))
                found.add(Map.of("groupId", group.groupId, "groupName", group.groupName, "remarks", group.remarks,
                        "teacherNum", group.teacherIds.size(), "leaderIds", group.leaderIds));
        return found;
    }

    /** POST gt/servlet/teachergroup/teacher/getTeachers {groupId}: the teachers of one of the teacher's groups. */
    Object getTeachers(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = teacher(request);
        long groupId = request.body(Body.class).groupId;
        for (TeacherGroup group : data.teacherGroups)
            if (group.groupId == groupId && group.teacherIds.contains(teacher.id)) {
                List<Map<String, Object>> found = new ArrayList<>();
                for (int id : group.teacherIds)
                    for (Store.User user : store.users)
                        if (user.id == id)
                            found.add(teacherInfo(user));
                return found;
            }
        throw new StandInServer.Failure(404, 404, "no group " + groupId);
    }

    /** POST yxt/servlet/fav/saveInfo {the file}: keeps a file in the user's favourites. */
    Object saveFavourite(StandInServer.Request request) throws StandInServer.Failure {
        favourites.computeIfAbsent(user(store, request).id, k -> new ArrayList<>()).add(request.body(JsonObject.class));
        return answer(0);
    }

    /** POST yxt/servlet/fav/filesFav: the files in the user's favourites. */
    Object filesFav(StandInServer.Request request) throws StandInServer.Failure {
        return favourites.getOrDefault(user(store, request).id, List.of());
    }
}
