// Part of the backend stand-in (see StandInServer): the account endpoints that the app's
// DataService calls (mobile check and binding with an SMS code, the picture code, password check,
// profile changes, device binding, log upload, a user's record, a student's week, grade names and
// homework video upload, also to the video service's upload address). An SMS sent is kept in Store.smsCodes (StandInServer.smsCode reads it).
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static server.StandInServer.GSON;

class Accounts {
    /** The codes the app knows (PadModifyPhoneFragment, PhoneModifyActivity). */
    static final int ALREADY_EXISTS = 110002;
    static final int DISMATCH = 110001;
    static final int WRONG_SMS_CODE = 111001;
    static final int WEEK = 7 * 24 * 3600 * 1000;

    /** What seed.json holds for these endpoints. */
    static class Data {
        List<Grade> grades = new ArrayList<>();
        /** Points by user id. */
        Map<Integer, Integer> scores = new HashMap<>();
        List<Study> studies = new ArrayList<>();
    }

    static class Grade {
        int id;
        String title;
        /** getOrgGrade's kind: 0 is no grade of a class (the app leaves it out). */
        int type = 1;
    }

    /**
     * One thing a student did: kind wk (watched a lesson), lc (a live class), qa (a question), zy
     * (a homework; submitted or not); daysAgo: when, in days before now (7 is always last week).
     */
    static class Study {
        int userId;
        String kind;
        int daysAgo;
        int seconds;
        boolean submitted;
    }

    static class Body {
        String mobile;
        String smsCode;
        String passwd;
        String value;
        int type;
        String name;
        String email;
        String school;
        String city;
        String grade;
        String path;
        String deviceToken;
        int id;
        int studentId;
        long time;
    }

    private final Store store;
    private final Data data = seed(Data.class);
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, String> devices = new HashMap<>();
    final Map<Integer, List<String>> logs = new HashMap<>();
    final Map<Integer, List<String>> videos = new HashMap<>();

    Accounts(Store store) {
        this.store = store;
    }

    /** Reads this part's fields of seed.json. */
    static <T> T seed(Class<T> type) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The user whose token the request carries (header access-token, or query token or access_token). */
    static Store.User user(Store store, StandInServer.Request request) throws StandInServer.Failure {
        String token = request.header("access-token");
        if (token == null || token.isEmpty())
            token = request.query.getOrDefault("token", request.query.get("access_token"));
        for (Store.User user : store.users)
            if (user.token.equals(token))
                return user;
        throw new StandInServer.Failure(401, 401, "token error");
    }

    static Map<String, Object> answer(int code) {
        return Map.of("code", code);
    }

    static Map<String, Object> answer(Object obj) {
        return Map.of("code", 0, "obj", obj);
    }

    /**
     * The fields of a multipart upload: a text field's value, or for a file "name size" of what
     * was sent.
     */
    static Map<String, List<String>> parts(StandInServer.Request request) {
        Map<String, List<String>> fields = new HashMap<>();
        String type = String.valueOf(request.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0)
            return fields;
        String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.contains("name=\""))
                continue;
            String head = part.substring(0, end);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String value = part.substring(end + 4, part.length() - 2);
            if (head.contains("filename=\""))
                value = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") + " " + value.length();
            else
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    static String field(Map<String, List<String>> parts, String name) {
        List<String> values = parts.get(name);
        return values == null ? "" : values.get(0);
    }

    /** POST briretix/servlet/json/public/checkMobile: 0 when no account has the number, else ALREADY_EXISTS. */
    Object checkMobile(StandInServer.Request request) throws StandInServer.Failure {
        String mobile = request.body(Body.class).mobile;
        for (Store.User user : store.users)
            if (mobile != null && mobile.equals(user.mobile))
                return answer(ALREADY_EXISTS);
        return answer(0);
    }

    /** GET briretix/servlet/randomCode: a PNG of a new four-digit code, drawn as seven-segment digits. */
    Object pictureCode(StandInServer.Request request) throws StandInServer.Failure {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage image = new BufferedImage(80, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 36);
        g.setColor(new Color(0x1565C0));
        for (int i = 0; i < 4; i++) {
            int digit = random.nextInt(10);
            for (int s = 0; s < 7; s++)
                if ((segments[digit] >> s & 1) != 0)
                    g.fillRect(6 + i * 19 + bars[s][0], 5 + bars[s][1], bars[s][2], bars[s][3]);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new StandInServer.Failure(500, 500, e.getMessage());
        }
        return png.toByteArray();
    }

    /** POST briretix/servlet/randomCode (multipart mobile, orgCode, ticket): sends an SMS code to the mobile. */
    Object sendSmsCode(StandInServer.Request request) {
        String mobile = field(parts(request), "mobile");
        store.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return answer(0);
    }

    /** POST yxt/servlet/user/bindPhone: binds the mobile when smsCode is the code sent to it. */
    Object bindPhone(StandInServer.Request request) throws StandInServer.Failure {
        return bind(user(store, request), request.body(Body.class));
    }

    private Map<String, Object> bind(Store.User user, Body body) {
        for (Store.User other : store.users)
            if (other != user && body.mobile.equals(other.mobile))
                return answer(ALREADY_EXISTS);
        if (body.smsCode == null || !body.smsCode.equals(store.smsCodes.get(body.mobile)))
            return answer(WRONG_SMS_CODE);
        store.smsCodes.remove(body.mobile);
        user.mobile = body.mobile;
        return answer(0);
    }

    /** POST yxt/servlet/user/checkPwd: 0 when passwd is the user's password digest. */
    Object checkPwd(StandInServer.Request request) throws StandInServer.Failure {
        return answer(user(store, request).passwd.equals(request.body(Body.class).passwd) ? 0 : DISMATCH);
    }

    /**
     * POST yxt/servlet/user/updateInfo: type 1 the email, 3 the mobile, 5 the password digest, 273
     * the profile fields given (grade: a grade id, kept as the profile "title;id").
     */
    Object updateInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        Body body = request.body(Body.class);
        if (body.type == 1) {
            user.email = body.value;
        } else if (body.type == 3) {
            user.mobile = body.value;
        } else if (body.type == 5) {
            user.passwd = body.value;
        } else if (body.type == 273) {
            user.name = body.name == null ? user.name : body.name;
            user.email = body.email == null ? user.email : body.email;
            user.school = body.school == null ? user.school : body.school;
            user.city = body.city == null ? user.city : body.city;
            for (Grade grade : data.grades)
                if (String.valueOf(grade.id).equals(body.grade))
                    user.profile = grade.title + ";" + grade.id;
        } else {
            throw new StandInServer.Failure(400, "unknown type " + body.type);
        }
        return answer(0);
    }

    /**
     * POST briretix/servlet/json/bindUserPhone {mobile, smsCode}: as bindPhone, for YxtService: a
     * refusal is an error answer with its code.
     */
    Object bindUserPhone(StandInServer.Request request) throws StandInServer.Failure {
        Body body = new Body();
        JsonObject json = request.body(JsonObject.class);
        body.mobile = json.has("mobile") ? json.get("mobile").getAsString() : "";
        body.smsCode = json.has("smsCode") ? json.get("smsCode").getAsString() : null;
        int code = (Integer) bind(user(store, request), body).get("code");
        if (code != 0)
            throw new StandInServer.Failure(code, "bind refused");
        return "ok";
    }

    /**
     * POST yxt/servlet/user/updateHeadIcon: the user's avatar: a preset's {path}, or an uploaded
     * picture (multipart file), kept under upload/avatar/, whose path is the answer.
     */
    Object updateHeadIcon(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        String file = field(parts(request), "file");
        if (!file.isEmpty()) {
            if (file.endsWith(" 0"))
                throw new StandInServer.Failure(400, "empty picture");
            user.avatarUrl = "upload/avatar/" + user.id + "/" + file.substring(0, file.lastIndexOf(' '));
            return user.avatarUrl;
        }
        String path = request.body(Body.class).path;
        if (path == null || path.isEmpty())
            throw new StandInServer.Failure(400, "no path");
        user.avatarUrl = path;
        return answer(0);
    }

    /** POST yxt/servlet/user/unBindDevice: forgets the user's push registration id. */
    Object unBindDevice(StandInServer.Request request) throws StandInServer.Failure {
        devices.remove(user(store, request).id);
        return answer(0);
    }

    /** POST yxt/servlet/grade/getOrgGrade: the grades ([{id, title, type}]). */
    Object getOrgGrade(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        return data.grades;
    }

    /** POST yxt/servlet/user/bindDevice: keeps the push registration id of the user. */
    Object bindDevice(StandInServer.Request request) throws StandInServer.Failure {
        devices.put(user(store, request).id, request.body(Body.class).deviceToken);
        return answer(0);
    }

    /** POST yxt/servlet/log/uploadLog (multipart device, file...): keeps what was sent; obj is the number of files. */
    Object uploadLog(StandInServer.Request request) throws StandInServer.Failure {
        List<String> files = parts(request).getOrDefault("file", new ArrayList<>());
        logs.computeIfAbsent(user(store, request).id, k -> new ArrayList<>()).addAll(files);
        return answer((Object) files.size());
    }

    /** POST yxt/servlet/video/upload (multipart writetoken, JSONRPC, sign, Filedata): keeps the video; obj is its id. */
    Object uploadVideo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        Map<String, List<String>> parts = parts(request);
        String file = field(parts, "Filedata");
        if (field(parts, "writetoken").isEmpty() || field(parts, "sign").isEmpty() || file.endsWith(" 0") || file.isEmpty())
            return answer(1);
        List<String> mine = videos.computeIfAbsent(user.id, k -> new ArrayList<>());
        mine.add(file);
        return answer(user.id + "_" + mine.size());
    }

    /** POST vod/upload (multipart uploadAuth, videoId, Filedata): the video service's upload address keeps the video under its id. */
    Object vodUpload(StandInServer.Request request) throws StandInServer.Failure {
        Map<String, List<String>> parts = parts(request);
        String file = field(parts, "Filedata");
        if (field(parts, "uploadAuth").isEmpty() || field(parts, "videoId").isEmpty() || file.endsWith(" 0") || file.isEmpty())
            throw new StandInServer.Failure(1, "upload refused");
        store.videos.put(field(parts, "videoId"), file);
        return answer(field(parts, "videoId"));
    }

    /**
     * POST yxt/servlet/user/getUserInfo {id, type}: the user's record and points; id is the user's
     * id, or its myid in the asker's organisation (NavigationS asks with the myid).
     */
    Object getUserInfo(StandInServer.Request request) throws StandInServer.Failure {
        Store.User asker = user(store, request);
        int id = request.body(JsonObject.class).get("id").getAsInt(); // its type is a word ("student")
        for (Store.User user : store.users)
            if (user.id == id || user.myid == id && user.org_id == asker.org_id) {
                JsonObject obj = new JsonObject();
                obj.addProperty("id", user.id);
                obj.addProperty("name", user.name);
                obj.addProperty("loginName", user.loginName);
                obj.addProperty("score", data.scores.getOrDefault(user.id, 0));
                return answer(obj);
            }
        return answer(1);
    }

    /** POST yxt/servlet/report/getWeekReport {time, studentId}: the student's week from time on, from what it did. */
    Object getWeekReport(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        Body body = request.body(Body.class);
        int watchWk = 0, watchWkCount = 0, lcSum = 0, lcCount = 0, qaCount = 0, submitted = 0, unsubmitted = 0;
        for (Study study : data.studies) {
            long time = System.currentTimeMillis() - study.daysAgo * 24 * 3600 * 1000L;
            if (study.userId != body.studentId || time < body.time || time >= body.time + WEEK)
                continue;
            if (study.kind.equals("wk")) {
                watchWk += study.seconds;
                watchWkCount++;
            } else if (study.kind.equals("lc")) {
                lcSum += study.seconds;
                lcCount++;
            } else if (study.kind.equals("qa")) {
                qaCount++;
            } else if (study.submitted) {
                submitted++;
            } else {
                unsubmitted++;
            }
        }
        int homework = submitted + unsubmitted;
        JsonObject obj = new JsonObject();
        obj.addProperty("watchWk", watchWk);
        obj.addProperty("watchWkCount", watchWkCount);
        obj.addProperty("lcSum", lcSum);
        obj.addProperty("lcCountCy", lcCount);
        obj.addProperty("qaCount", qaCount);
        obj.addProperty("zyTjCount", submitted);
        obj.addProperty("zyWtjCount", unsubmitted);
        obj.addProperty("zyTjjsl", homework == 0 ? 0 : (double) submitted / homework);
        obj.addProperty("zyTjycl", homework == 0 ? 0 : (double) unsubmitted / homework);
        return answer(obj);
    }

    /** POST yxt/servlet/grade/getGradeById {id}: the grade's record ([{id, title}], empty when unknown). */
    Object getGradeById(StandInServer.Request request) throws StandInServer.Failure {
        user(store, request);
        int id = request.body(Body.class).id;
        List<Grade> found = new ArrayList<>();
        for (Grade grade : data.grades)
            if (grade.id == id)
                found.add(grade);
        return answer(found);
    }
}
