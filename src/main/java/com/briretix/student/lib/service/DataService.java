package com.briretix.student.lib.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.briretix.student.lib.AppLike;
import com.briretix.util.BriretixProp;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's second HTTP layer beside YxtService, on the same server
 * (BriretixProp.getRealoem_server()), over OkHttp. The server answers JSON with its "code" (0 is
 * success). An answer comes back through the callback the caller passes, or as a broadcast (with
 * the app's permission) whose action and extras the callers' receivers read; no answer sends the
 * action's "fail" broadcast.
 */
public class DataService {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Runnable IGNORE = () -> {
    };
    private static DataService service;
    private final OkHttpClient client = new OkHttpClient();

    public interface CallBack {
        void onSuccess(Object o);

        void onFail(String msg);
    }

    public interface CheckUserWithImgCode {
        /** The server's code: 0 the number is free, 110002 it is bound already. */
        void success(int code);

        void fail();
    }

    public interface CheckPWDResult {
        void succeed();

        void failed();
    }

    /** Receives the answer's text. */
    private interface Answer {
        void answer(String text) throws Exception;
    }

    public static synchronized DataService getService() {
        if (service == null)
            service = new DataService();
        return service;
    }

    // ---- account ----

    public void checkMobile(String mobile, int userType, CheckUserWithImgCode result) {
        call(post("briretix/servlet/json/public/checkMobile", null, "mobile", mobile, "userType", userType),
                result::fail, text -> result.success(new JSONObject(text).getInt("code")));
    }

    /** Asks the server to send an SMS code to mobile; the callback reads the answer's code. */
    public void getRandomCode(String token, String mobile, String orgCode, String ticket, Callback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", mobile).addFormDataPart("orgCode", orgCode)
                .addFormDataPart("ticket", ticket).build();
        client.newCall(request("briretix/servlet/randomCode", token).post(body).build()).enqueue(callback);
    }

    /** Fetches the picture of a security code: a Bitmap to onSuccess. */
    public void getImageCode(String url, CallBack callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    Bitmap bitmap = r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null;
                    if (bitmap == null)
                        callBack.onFail("no picture: " + r.code());
                    else
                        callBack.onSuccess(bitmap);
                }
            }
        });
    }

    /** Binds mobile to the user when sms is the code sent to it; the callback reads the answer's code. */
    public void bindPhone(String token, String mobile, String sms, Callback callback) {
        client.newCall(post("yxt/servlet/user/bindPhone", token, "mobile", mobile, "smsCode", sms)).enqueue(callback);
    }

    /** Checks the logged-in user's password digest. */
    public void checkPWD(String passwd, CheckPWDResult result) {
        call(post("yxt/servlet/user/checkPwd", AppLike.getAppLike().getToken(), "passwd", passwd),
                result::failed, text -> {
                    if (new JSONObject(text).getInt("code") == 0)
                        result.succeed();
                    else
                        result.failed();
                });
    }

    /** Changes one field of the user (3 the mobile, 5 the password digest): "updata_user_info". */
    public void updataUserInfo(String token, String value, int type) {
        call(post("yxt/servlet/user/updateInfo", token, "value", value, "type", type),
                fail("updata_user_info_fail"), text -> broadcast(new Intent("updata_user_info")
                        .putExtra("modifyType", type).putExtra("modifyInfo", value)));
    }

    /** Binds the push registration id to the user. */
    public void bindDevice(String token, String deviceToken) {
        call(post("yxt/servlet/user/bindDevice", token, "deviceToken", deviceToken), IGNORE, text -> {
        });
    }

    /** Uploads the app's log files; with showResult, "upload log succ" or "upload log error" follows. */
    public void uploadLog(Context context, String token, boolean showResult) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("device", Build.MODEL);
        File folder = context.getExternalFilesDir("logs");
        File[] logs = folder == null ? null : folder.listFiles();
        for (File log : logs == null ? new File[0] : logs)
            body.addFormDataPart("file", log.getName(), RequestBody.create(log, MediaType.get("text/plain")));
        call(request("yxt/servlet/log/uploadLog", token).post(body.build()).build(), () -> {
            if (showResult)
                broadcast(new Intent("upload log error"));
        }, text -> {
            if (showResult)
                broadcast(new Intent(new JSONObject(text).getInt("code") == 0 ? "upload log succ" : "upload log error"));
        });
    }

    /** A user's record ("obj": its score...): "get_user_info" with extra get_user_info. */
    public void getUserInfo(String token, int id, String type) {
        call(post("yxt/servlet/user/getUserInfo", token, "id", id, "type", type), fail("get_user_info_fail"),
                text -> broadcast(new Intent("get_user_info").putExtra("get_user_info", text)));
    }

    /** Counts of what is new for the user: "get_updatenums" with extra updateNums. */
    public void getUpdateNums(String token) {
        call(post("yxt/servlet/user/getUpdateNums", token), IGNORE,
                text -> broadcast(new Intent("get_updatenums").putExtra("updateNums", text)));
    }

    /** The coupons the user has not been told of: "get_mycoupon_news" with extra get_mycoupon_news. */
    public void getMyCouponNews(String token) {
        call(post("coupon/servlet/user/myNewCoupons", token), fail("get_mycoupon_news_fail"),
                text -> broadcast(new Intent("get_mycoupon_news").putExtra("get_mycoupon_news", text)));
    }

    // ---- students and classes ----

    /** A student's week from time on: "get_weekpaper" with extra weekPaper. */
    public void getStudentWeekReport(String token, long time, int studentId) {
        call(post("yxt/servlet/report/getWeekReport", token, "time", time, "studentId", studentId),
                fail("get_weekpaper_error"), text -> broadcast(new Intent("get_weekpaper").putExtra("weekPaper", text)));
    }

    /** The grade's name ("obj": [{title}]): "action_get_gradename" with the same extra. */
    public void getGradeNameById(String token, int grade) {
        call(post("yxt/servlet/grade/getGradeById", token, "id", grade), fail("action_get_gradename_fail"),
                text -> broadcast(new Intent("action_get_gradename").putExtra("action_get_gradename", text)));
    }

    /** The teacher's note on a student: "set student bz". */
    public void setStudentBz(String token, int studentId, String bz) {
        call(post("gt/servlet/oldgroup/setStudentBz", token, "studentId", studentId, "bz", bz),
                IGNORE, text -> broadcast(new Intent("set student bz")));
    }

    /** Creates a class: "group add" with extra data (the answer, "obj": {groupCode}) and className. */
    public void addGroup(String token, String name, String desc, String begin, String end, int pre, int total) {
        call(post("gt/servlet/oldgroup/addGroup", token, "name", name, "desc", desc, "begin", begin, "end", end,
                "pre", pre, "total", total), fail("group add fail"),
                text -> broadcast(new Intent("group add").putExtra("data", text).putExtra("className", name)));
    }

    public void delGroup(String token, int groupId) {
        call(post("gt/servlet/oldgroup/delGroup", token, "groupId", groupId), fail("group del fail"),
                text -> broadcast(new Intent("group del").putExtra("data", HttpResp.from(text))));
    }

    /** Moves the class's end date: "group update" with extra data. */
    public void updateGroup(String token, int groupId, String end) {
        call(post("gt/servlet/oldgroup/updateGroup", token, "groupId", groupId, "end", end), IGNORE,
                text -> broadcast(new Intent("group update").putExtra("data", HttpResp.from(text))));
    }

    /** Renames the class and sets its remarks: "group update" with extra data (code 1004: the teacher has a class of that name). */
    public void updateGroupInfo(String token, int groupId, String name, String desc) {
        call(post("gt/servlet/oldgroup/updateGroup", token, "groupId", groupId, "name", name, "desc", desc), IGNORE,
                text -> broadcast(new Intent("group update").putExtra("data", HttpResp.from(text))));
    }

    /** Sets how many questions the class's students may ask a day and in all: "group update" with extra data. */
    public void updateGroupQuestion(String token, int groupId, int pre, int total) {
        call(post("gt/servlet/oldgroup/updateGroup", token, "groupId", groupId, "pre", pre, "total", total), IGNORE,
                text -> broadcast(new Intent("group update").putExtra("data", HttpResp.from(text))));
    }

    public void removeStudnet(String token, int groupId, int studentId) {
        call(post("gt/servlet/oldgroup/removeStudent", token, "groupId", groupId, "studentId", studentId),
                fail("remove student fail"), text -> broadcast(new Intent(
                        HttpResp.from(text).getCode() == 0 ? "remove student" : "remove student fail")));
    }

    /** Joins the class with this code: "join group" with extra data. */
    public void joinGroup(String token, String code) {
        call(post("gt/servlet/oldgroup/joinGroup", token, "code", code), fail("join group fail"),
                text -> broadcast(new Intent("join group").putExtra("data", HttpResp.from(text))));
    }

    /** Uploads a homework video with the upload credentials: "send_video_success" with sendSuccess true or false. */
    public void sendVideoToPolyv(String token, String writetoken, String json, File file, String sign) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("writetoken", String.valueOf(writetoken)).addFormDataPart("JSONRPC", json)
                .addFormDataPart("sign", String.valueOf(sign))
                .addFormDataPart("Filedata", file.getName(), RequestBody.create(file, MediaType.get("video/mp4"))).build();
        call(request("yxt/servlet/video/upload", token).post(body).build(),
                () -> broadcast(new Intent("send_video_success").putExtra("sendSuccess", "false")),
                text -> broadcast(new Intent("send_video_success")
                        .putExtra("sendSuccess", String.valueOf(new JSONObject(text).getInt("code") == 0))));
    }

    /** Uploads a video to the address that the video service gave for it, with its auth: "send_video_success" as above. */
    public void sendVideoToAli(String uploadAddress, String uploadAuth, String videoId, File file) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uploadAuth", String.valueOf(uploadAuth)).addFormDataPart("videoId", String.valueOf(videoId))
                .addFormDataPart("Filedata", file.getName(), RequestBody.create(file, MediaType.get("video/mp4"))).build();
        call(new Request.Builder().url(uploadAddress).post(body).build(),
                () -> broadcast(new Intent("send_video_success").putExtra("sendSuccess", "false")),
                text -> broadcast(new Intent("send_video_success")
                        .putExtra("sendSuccess", String.valueOf(new JSONObject(text).getInt("code") == 0))));
    }

    // ---- messages ----

    /** Sends content to the students of the classes (type 3): "send_msg" with extra send_msg. */
    public void sendMessage(String token, int type, JSONArray groupIds, String content, String name) {
        call(post("yxt/servlet/msg/sendMessage", token, "type", type, "groupIds", new Gson().fromJson(groupIds.toString(), int[].class),
                "content", content, "name", name), fail("send_msg_fail"),
                text -> broadcast(new Intent("send_msg").putExtra("send_msg", text)));
    }

    /** The inbox's messages above maxId, newest first, at most -count of them: "get_receive_msg". */
    public void getInBoxMessageIncByMaxId(String token, long maxId, int count) {
        call(post("yxt/servlet/msg/getInBoxMessageIncByMaxId", token, "maxId", maxId, "count", count),
                fail("get_receive_msg_fail"), text -> broadcast(new Intent("get_receive_msg").putExtra("receivedMsg", text)));
    }

    public void delInBoxMessage(String token, long id) {
        call(post("yxt/servlet/msg/delInBoxMessage", token, "id", id), fail("del_msg_fail"),
                text -> broadcast(new Intent("del_msg").putExtra("delMsg", text)));
    }

    // ---- orders ----

    /** The user's orders (MyOrderEntity): "get_my_order" with extra get_my_order. */
    public void getMyOrder(String token) {
        HttpUrl url = HttpUrl.get(BriretixProp.getRealoem_server() + "briretix_mall/order/list.do").newBuilder()
                .addQueryParameter("token", token).build();
        call(new Request.Builder().url(url).build(), fail("get_my_order_fail"),
                text -> broadcast(new Intent("get_my_order").putExtra("get_my_order", text)));
    }

    /** Deletes a closed order: "delete_stu_order_detail" from its detail screen, else "delete_stu_order". */
    public void deleteOrder(String token, String orderSn, boolean detail) {
        order("briretix_mall/order/delete.do", token, orderSn, detail ? "delete_stu_order_detail" : "delete_stu_order");
    }

    /** Cancels an unpaid order: "cancle_stu_order_detail" from its detail screen, else "cancle_stu_order". */
    public void cancleOrder(String token, String orderSn, boolean detail) {
        order("briretix_mall/order/cancel.do", token, orderSn, detail ? "cancle_stu_order_detail" : "cancle_stu_order");
    }

    private void order(String path, String token, String orderSn, String action) {
        HttpUrl url = HttpUrl.get(BriretixProp.getRealoem_server() + path).newBuilder()
                .addQueryParameter("orderSn", orderSn).addQueryParameter("token", token).build();
        Request request = new Request.Builder().url(url).build();
        call(request, fail(action + "_fail"), text -> broadcast(new Intent(
                new JSONObject(text).getInt("code") == 0 ? action : action + "_fail").putExtra("data", orderSn)));
    }

    // ---- transport ----

    private static Request.Builder request(String path, String token) {
        return new Request.Builder().url(BriretixProp.getRealoem_server() + path)
                .header("access-token", token == null ? "" : token);
    }

    /** A JSON POST of the given names and values. */
    private static Request post(String path, String token, Object... fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2)
            body.put((String) fields[i], fields[i + 1]);
        return request(path, token).post(RequestBody.create(new Gson().toJson(body), JSON)).build();
    }

    /** Sends request: a 2xx answer's text goes to answer; no answer, or one that answer can't read, runs noAnswer. */
    private void call(Request request, Runnable noAnswer, Answer answer) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                noAnswer.run();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String text = r.body().string();
                    if (!r.isSuccessful())
                        throw new IOException(r.code() + " " + text);
                    answer.answer(text);
                } catch (Exception e) {
                    noAnswer.run();
                }
            }
        });
    }

    private static Runnable fail(String action) {
        return () -> broadcast(new Intent(action));
    }

    private static void broadcast(Intent intent) {
        AppLike.getAppLike().getApplicationContext().sendBroadcast(intent, AppLike.PERMISSION);
    }
}
