// Part of the backend stand-in (see StandInServer): its data, in memory, seeded from seed.json.
// Field names are those of the app's answer beans, so records go out as they are.
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    static class Org {
        int id;
        String name;
        String shortName;
        String oemName;
        String servicePhone;
        int formal_limitaccount;
        int attribute;
        /** The feature flags (LoginResp's enableMall, showZY, ...) its users' logins carry. */
        JsonObject features = new JsonObject();
        /** When its live classes may be held (GetLimitTimeResp: noTimeLimit, allLimit, hours, holidays); none: any time. */
        JsonObject liveLimit;
    }

    /** passwd is the digest the app sends (MD5.getMD5 of the password, lower-case hex). */
    static class User {
        int id;
        int myid;
        String loginName;
        String passwd;
        String token;
        String name;
        /** 0 teacher, 1 student. */
        int role;
        int userType;
        int org_id;
        String mobile;
        String email;
        String school;
        String city;
        String profile;
        String avatarUrl;
        long expire_date;
        int formalFlag;
    }

    static class Group {
        int id;
        String name;
        String code;
        int org_id;
        int teacherId;
        List<Integer> studentIds = new ArrayList<>();
        /** A seeded class's dates (yyyy-MM-dd); Classes.settings keeps them and those of the classes created later. */
        String begin;
        String end;
        /** When each seeded student joined (ms, by the student's id); Classes.joined keeps them and the later joins. */
        Map<Integer, Long> joinTimes = new HashMap<>();
        /** How its students came in: 2 they joined with its code (its teacher may remove them), 1 the school placed them. */
        int groupType = 2;
    }

    /**
     * Something a member posted in a class: kind zy a homework, question a question asked, qa an
     * answer in a question's thread, text a post of the class's live text; openedBy: the members
     * who have opened it.
     */
    static class Post {
        int groupId;
        int userId;
        String kind;
        List<Integer> openedBy = new ArrayList<>();
    }

    List<Org> orgs = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    /** The app's latest release, as custom/yxtapk.json answers it. */
    JsonObject apk = new JsonObject();
    /** The SMS code last sent to each phone. */
    Map<String, String> smsCodes = new HashMap<>();
    /** The videos uploaded to the video service by id, each as "name size" of its file. */
    Map<String, String> videos = new HashMap<>();

    static Store seed() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return StandInServer.GSON.fromJson(in, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The posts of this kind in the class (groupId 0: in any of the user's classes) that the user has not opened, its own aside. */
    int unopened(User user, int groupId, String kind) {
        int count = 0;
        for (Post post : posts)
            for (Group group : groups)
                if (group.id == post.groupId && (groupId == 0 || group.id == groupId) && (group.teacherId == user.id || group.studentIds.contains(user.id))
                        && post.kind.equals(kind) && post.userId != user.id && !post.openedBy.contains(user.id))
                    count++;
        return count;
    }

    Org org(int id) {
        for (Org org : orgs)
            if (org.id == id)
                return org;
        return null;
    }
}
