// Stand-in for the app's backend (the platform's HTTP API, which can't be had here): a small
// in-memory server on 127.0.0.1 that answers the endpoints of YxtService the app calls, with the
// data of seed.json (accounts teacher01/teach123, student01/stud123, student02/stud456 in two
// organisations, and teacher02/teach456 in the second, whose live classes are closed). Start:
// mvn -q compile exec:java@server (port: -Dserver.port, default 8090).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    static final Gson GSON = new Gson();

    /** One endpoint: its answer is sent as JSON (a String as it is); a Failure is an error answer. */
    interface Route {
        Object answer(Request request) throws Failure;
    }

    /**
     * An error answer: HTTP status 400 (404 for an unknown path) with {"code":..,"msg":..}, which
     * RetrofitHelper hands to the app as an ErrorResp with that code.
     */
    static class Failure extends Exception {
        final int status;
        final int code;

        Failure(int code, String msg) {
            this(400, code, msg);
        }

        Failure(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** The request as a route reads it. */
    static class Request {
        final String body;
        final Headers headers;
        /** The query parameters, and a form body's fields, decoded. */
        final Map<String, String> query = new HashMap<>();
        /** The raw body (a multipart upload). */
        byte[] bytes;

        Request(String body, Headers headers, String rawQuery) {
            this.body = body;
            this.headers = headers;
            String form = String.valueOf(headers.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded") ? body : null;
            for (String params : new String[]{rawQuery, form})
                if (params != null)
                    for (String pair : params.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0)
                            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        <T> T body(Class<T> type) throws Failure {
            try {
                T value = GSON.fromJson(body, type);
                if (value == null)
                    throw new Failure(400, "empty body");
                return value;
            } catch (JsonSyntaxException e) {
                throw new Failure(400, "bad body: " + e.getMessage());
            }
        }
    }

    /** The route table: "METHOD path" (YxtService's path, no leading slash) to its endpoint. */
    final Map<String, Route> routes = new HashMap<>();
    /** The analytics events reported, each as its parameters. */
    final List<Map<String, String>> events = new ArrayList<>();
    final Store store;
    private final HttpServer http;

    private StandInServer(Store store, int port) throws IOException {
        this.store = store;
        Users users = new Users(store);
        routes.put("GET custom/config/time.json", request -> Map.of("time", System.currentTimeMillis()));
        routes.put("POST custom/usr/doLogin", users::doLogin);
        Accounts accounts = new Accounts(store);
        routes.put("POST briretix/servlet/json/public/checkMobile", accounts::checkMobile);
        routes.put("GET briretix/servlet/randomCode", accounts::pictureCode);
        routes.put("POST briretix/servlet/randomCode", accounts::sendSmsCode);
        routes.put("POST yxt/servlet/user/bindPhone", accounts::bindPhone);
        routes.put("POST yxt/servlet/user/checkPwd", accounts::checkPwd);
        routes.put("POST yxt/servlet/user/updateInfo", accounts::updateInfo);
        routes.put("POST yxt/servlet/user/bindDevice", accounts::bindDevice);
        routes.put("POST yxt/servlet/log/uploadLog", accounts::uploadLog);
        routes.put("POST yxt/servlet/video/upload", accounts::uploadVideo);
        routes.put("POST vod/upload", accounts::vodUpload);
        routes.put("POST yxt/servlet/user/getUserInfo", accounts::getUserInfo);
        routes.put("POST yxt/servlet/report/getWeekReport", accounts::getWeekReport);
        routes.put("POST yxt/servlet/grade/getGradeById", accounts::getGradeById);
        routes.put("POST briretix/servlet/json/bindUserPhone", accounts::bindUserPhone);
        routes.put("POST yxt/servlet/user/updateHeadIcon", accounts::updateHeadIcon);
        routes.put("POST yxt/servlet/user/unBindDevice", accounts::unBindDevice);
        routes.put("POST yxt/servlet/grade/getOrgGrade", accounts::getOrgGrade);
        Classes classes = new Classes(store);
        routes.put("POST gt/servlet/oldgroup/addGroup", classes::addGroup);
        routes.put("POST gt/servlet/oldgroup/delGroup", classes::delGroup);
        routes.put("POST gt/servlet/oldgroup/updateGroup", classes::updateGroup);
        routes.put("POST gt/servlet/oldgroup/removeStudent", classes::removeStudent);
        routes.put("POST gt/servlet/oldgroup/joinGroup", classes::joinGroup);
        routes.put("POST gt/servlet/oldgroup/setStudentBz", classes::setStudentBz);
        routes.put("POST gt/servlet/oldgroup/getGroupsByActive", classes::getGroupsByActive);
        routes.put("POST gt/servlet/oldgroup/getMyGroups", classes::getMyGroups);
        routes.put("POST gt/servlet/group/groupInfo", classes::groupInfo);
        routes.put("POST gt/servlet/oldgroup/getgroupcode", classes::getGroupCode);
        routes.put("POST gt/servlet/oldgroup/getgroupstudent", classes::getGroupStudent);
        routes.put("POST gt/servlet/oldgroup/getgroupbycode", classes::getGroupByCode);
        routes.put("POST gt/servlet/oldgroup/setEnableJoin", classes::setEnableJoin);
        routes.put("POST gt/servlet/oldgroup/resetstudentpwd", classes::resetStudentPwd);
        routes.put("POST yxt/servlet/qa/getUnreadNum", classes::getUnreadNum);
        routes.put("POST question/exam/yxt/groupExamDetail", new Exams(store)::groupExamDetail);
        routes.put("POST gt/servlet/group/mySimpleGroupInfo", classes::mySimpleGroupInfo);
        Live live = new Live(store);
        routes.put("POST gt/servlet/liveClass/getLimitTime", live::getLimitTime);
        routes.put("POST gt/servlet/liveClass/getConflictLive", live::getConflictLive);
        routes.put("POST gt/servlet/liveclass/newLiveClass", live::newLiveClass);
        routes.put("POST gt/servlet/liveClass/liveInfo", live::liveInfo);
        routes.put("POST gt/servlet/liveclass/removeLiveClass", live::removeLiveClass);
        Messages messages = new Messages(store);
        routes.put("POST yxt/servlet/msg/sendMessage", messages::sendMessage);
        routes.put("POST yxt/servlet/msg/getInBoxMessageIncByMaxId", messages::getInbox);
        routes.put("POST yxt/servlet/msg/delInBoxMessage", messages::delInbox);
        routes.put("POST yxt/servlet/user/getUpdateNums", messages::getUpdateNums);
        Mall mall = new Mall(store);
        routes.put("GET briretix_mall/payment.jsp", mall::payment);
        routes.put("POST briretix_mall/pay/notify.do", mall::notify);
        routes.put("GET briretix_mall/pay/checkpay.do", mall::checkpay);
        routes.put("GET briretix_mall/order/cancel.do", mall::cancel);
        routes.put("GET briretix_mall/order/delete.do", mall::delete);
        routes.put("POST coupon/servlet/user/myNewCoupons", mall::newCoupons);
        routes.put("POST coupon/servlet/user/myCoupons", mall::myCoupons);
        routes.put("GET briretix_mall/order/list.do", mall::list);
        Mine mine = new Mine(store);
        routes.put("POST yxt/servlet/score/getScoreByIds", mine::getScoreByIds);
        routes.put("POST yxt/servlet/score/getPointsRule", mine::getPointsRule);
        routes.put("POST yxt/servlet/zuoye/getSettings", mine::getSettings);
        routes.put("POST yxt/servlet/zuoye/setSettings", mine::setSettings);
        routes.put("POST yxt/servlet/user/nct/getTeacherList", mine::getTeacherList);
        routes.put("POST yxt/servlet/share2group/getShare", mine::getShare);
        routes.put("POST yxt/servlet/user/nc/getTeacherInfo", mine::getTeacherInfo);
        routes.put("POST gt/servlet/teachergroup/teacher/getTeacherGroup", mine::getTeacherGroup);
        routes.put("POST gt/servlet/teachergroup/teacher/getTeachers", mine::getTeachers);
        routes.put("POST yxt/servlet/fav/saveInfo", mine::saveFavourite);
        routes.put("POST yxt/servlet/fav/filesFav", mine::filesFav);
        Captcha captcha = new Captcha(store);
        routes.put("POST briretix/servlet/json/public/forget/checkUserWithImgCode", captcha::checkUserWithImgCode);
        routes.put("POST briretix/servlet/json/public/forget/sendSms", captcha::sendSms);
        routes.put("GET custom/yxtapk.json", request -> store.apk);
        routes.put("GET fbndrpt/__prpt.gif", request -> {
            events.add(request.query);
            return Map.of();
        });

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.createContext("/files/", FileRoute::handle);
        http.start();
    }

    /** Starts a server seeded from seed.json on 127.0.0.1:port (0 picks a free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(Store.seed(), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS code last sent to phone (what its owner reads on the phone), or null. */
    public String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** The video the video service keeps under videoId ("name size" of its file), or null. */
    public String video(String videoId) {
        return store.videos.get(videoId);
    }

    /** The analytics events reported so far. */
    public List<Map<String, String>> events() {
        return events;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("server.port", 8090));
        System.out.println("Server stand-in: http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String answer;
        try {
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null)
                throw new Failure(404, 404, "no endpoint " + exchange.getRequestMethod() + " " + path);
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            Request request = new Request(new String(bytes, StandardCharsets.UTF_8), exchange.getRequestHeaders(), exchange.getRequestURI().getRawQuery());
            request.bytes = bytes;
            Object value = route.answer(request);
            if (value instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) value);
                return;
            }
            answer = value instanceof String ? (String) value : GSON.toJson(value);
        } catch (Failure f) {
            status = f.status;
            answer = GSON.toJson(Map.of("code", f.code, "msg", f.getMessage()));
        }
        send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends an answer: JSON, or a picture (a route answering a byte[] answers a PNG). */
    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
