// Part of the backend stand-in (see StandInServer): the live classes (gt/servlet/liveClass/...):
// the organisation's time limits, a teacher's classes that overlap a time, building a class for
// classes of students or for teachers, the classes a user has (as speaker, assistant or
// listener, or through its class), and its owner removing one.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Accounts.user;

class Live {
    static final int BAD_CLASS = 3001;
    static final int NOT_YOUR_CLASS = 3002;

    /** A class as the app sends it (BuildNewClassReq), with its id and owner. */
    static class LiveClass {
        int id;
        int ownerId;
        String topic;
        String desc;
        long startTime;
        long endTime;
        List<Integer> groupIds;
        List<String> assistants;
        List<String> listeners;
        int groupType;
        int mediaType;
        /** How the class was made (LiveInfoEntity.taskGen): 4 from a video file; the build screen sends none. */
        int taskGen;
        int vendorType;
        int speakerId;
        int speakerType;
        int priceUserNum;
        int sharpness;
        String recordAvator;
    }

    static class Body {
        long startTime;
        long endTime;
        int teacherId;
        int liveClassId;
    }

    private final Store store;
    final List<LiveClass> classes = new ArrayList<>();

    Live(Store store) {
        this.store = store;
    }

    /** POST gt/servlet/liveClass/getLimitTime: the limits of the user's organisation. */
    Object getLimitTime(StandInServer.Request request) throws StandInServer.Failure {
        Store.Org org = store.org(user(store, request).org_id);
        if (org == null || org.liveLimit == null) {
            JsonObject none = new JsonObject();
            none.addProperty("noTimeLimit", true);
            return none;
        }
        return org.liveLimit;
    }

    private String groupName(int id) {
        for (Store.Group group : store.groups)
            if (group.id == id)
                return group.name;
        return null;
    }

    /**
     * POST gt/servlet/liveClass/getConflictLive {startTime, endTime, teacherId}: its classes that
     * overlap; type 1 a live class, 2 a file live (a class made of a video file: no live bit in
     * its mediaType and taskGen 4, as LiveInfoEntity tells them apart).
     */
    Object getConflictLive(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        Body body = request.body(Body.class);
        List<Map<String, Object>> found = new ArrayList<>();
        for (LiveClass live : classes)
            if (live.ownerId == body.teacherId && live.startTime < body.endTime && body.startTime < live.endTime) {
                List<String> names = new ArrayList<>();
                for (int id : live.groupIds)
                    names.add(groupName(id));
                found.add(Map.of("topic", live.topic, "startTime", live.startTime, "endTime", live.endTime,
                        "type", (live.mediaType & 1) == 0 && live.taskGen == 4 ? 2 : 1, "groupNames", names));
            }
        return found;
    }

    /**
     * POST gt/servlet/liveclass/newLiveClass: a class with a topic and a time, for classes of the
     * teacher's (groupType 1) or for listening teachers (groupType 2).
     */
    Object newLiveClass(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        LiveClass live = request.body(LiveClass.class);
        if (teacher.role != 0 || live.topic == null || live.topic.trim().isEmpty() || live.endTime <= live.startTime)
            throw new StandInServer.Failure(BAD_CLASS, "课堂信息不完整");
        if (live.groupIds == null)
            live.groupIds = new ArrayList<>();
        for (int id : live.groupIds) {
            boolean own = false;
            for (Store.Group group : store.groups)
                own |= group.id == id && group.teacherId == teacher.id;
            if (!own)
                throw new StandInServer.Failure(NOT_YOUR_CLASS, "不是您的班级");
        }
        if (live.groupType == 1 ? live.groupIds.isEmpty() : live.listeners == null || live.listeners.isEmpty())
            throw new StandInServer.Failure(BAD_CLASS, "没有听课对象");
        live.id = classes.isEmpty() ? 1 : classes.get(classes.size() - 1).id + 1;
        live.ownerId = teacher.id;
        classes.add(live);
        return Map.of("code", 0, "id", live.id);
    }

    /** POST gt/servlet/liveClass/liveInfo: the user's classes, soonest first. */
    Object liveInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        List<Map<String, Object>> found = new ArrayList<>();
        for (LiveClass live : classes) {
            boolean speaker = live.ownerId == user.id || live.assistants != null && live.assistants.contains("302_" + user.id);
            boolean listener = live.listeners != null && live.listeners.contains("0_" + user.id);
            for (int id : live.groupIds)
                for (Store.Group group : store.groups)
                    listener |= group.id == id && group.studentIds.contains(user.id);
            if (!speaker && !listener)
                continue;
            Map<String, Object> entity = new HashMap<>();
            entity.put("id", live.id);
            entity.put("topic", live.topic);
            entity.put("startTime", live.startTime);
            entity.put("endTime", live.endTime);
            entity.put("mediaType", live.mediaType);
            entity.put("isOwner", live.ownerId == user.id);
            entity.put("isSpeakerOrAssistant", speaker);
            found.add(entity);
        }
        found.sort((a, b) -> Long.compare((Long) a.get("startTime"), (Long) b.get("startTime")));
        return found;
    }

    /** POST gt/servlet/liveclass/removeLiveClass {liveClassId}: its owner removes the class. */
    Object removeLiveClass(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        int id = request.body(Body.class).liveClassId;
        if (!classes.removeIf(live -> live.id == id && live.ownerId == user.id))
            throw new StandInServer.Failure(NOT_YOUR_CLASS, "不是您的课堂");
        return Map.of("code", 0);
    }
}
