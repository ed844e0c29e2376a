/*
 * Calls DataService methods against the server inherited from StandInTest and checks the answers.
 * Most answers arrive as broadcasts. Before each test, start registers one receiver for five
 * actions that collects every Intent into a shared list, and await removes and returns the first
 * match for an action. The password check and the picture code answer through callback objects
 * instead. The log upload is found among the application's recorded broadcasts. Results rely on
 * the accounts and data the server already holds for the two tokens.
 */
package com.briretix.student.lib.service;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.util.MD5;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** DataService against the server stand-in: the answers arrive as the callers' receivers read them. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest extends StandInTest {
    /**
     * Tokens the server must recognise: the teacher creates classes and sends messages, and the
     * student joins and reads the inbox.
     */
    private static final String TEACHER = "tk-teacher01", STUDENT = "tk-student02";
    /**
     * await removes from this list inside a for-each loop, which a copy-on-write list allows
     * because the loop walks a snapshot.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<>();
    private final DataService service = DataService.getService();

    @Before
    public void start() throws Exception {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"group add", "join group", "send_msg", "get_receive_msg", "get_updatenums"})
            filter.addAction(action);
        // Passing AppLike.PERMISSION as the broadcast permission means only senders holding it
        // reach this receiver.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, AppLike.PERMISSION, null);
    }

    /** The next broadcast with this action, once the main looper delivers it. */
    private Intent await(String action) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. Each round first idles the main looper so
        // queued broadcasts reach the receiver before the list is searched.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : received)
                if (intent.getAction().equals(action)) {
                    // Removing the match makes a repeated call for the same action, as in the
                    // second "group add" and "join group", wait for a new broadcast instead of
                    // returning the old one.
                    received.remove(intent);
                    return intent;
                }
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the null return never runs; it exists only because the
        // method must return a value.
        fail("no broadcast " + action);
        return null;
    }

    @Test
    public void createdClassIsJoinedWithItsCodeOnlyFromItsSchool() throws Exception {
        service.addGroup(TEACHER, "四年级二班", "", "2026-12-18", "2027-06-30", 5, 20);
        Intent added = await("group add");
        assertEquals("四年级二班", added.getStringExtra("className"));
        // The new class's join code is read from obj.groupCode in the JSON carried by the "data"
        // extra.
        String code = new JSONObject(added.getStringExtra("data")).getJSONObject("obj").getString("groupCode");

        service.addGroup(TEACHER, "四年级二班", "", "2026-12-18", "2027-06-30", 5, 20);
        // Creating a class with the same name again is answered with code 1004.
        assertEquals(1004, new JSONObject(await("group add").getStringExtra("data")).getInt("code"));

        // This token is expected to be refused with code 2105 while STUDENT joins with code 0;
        // here "data" holds a serialized HttpResp rather than a JSON string.
        service.joinGroup("tk-student02-qh", code);
        assertEquals(2105, ((HttpResp) await("join group").getSerializableExtra("data")).getCode());
        service.joinGroup(STUDENT, code);
        assertEquals(0, ((HttpResp) await("join group").getSerializableExtra("data")).getCode());
    }

    @Test
    public void messageToAClassReachesItsStudentsInboxAndCountsAsNewUntilFetched() throws Exception {
        // Sends to type 3 with the id list [1]; the student logged in below as id 103 is expected
        // to receive it.
        service.sendMessage(TEACHER, 3, new JSONArray().put(1), "明天交作业", "王老师");
        assertEquals(0, new JSONObject(await("send_msg").getStringExtra("send_msg")).getInt("code"));

        AppLike.getAppLike().setUser(new Gson().fromJson(
                "{\"id\":103,\"token\":\"" + STUDENT + "\",\"role\":1}", LoginResp.class));
        // getUpdateNums works for the user set just above; NewInBox must be 1 before the inbox is
        // fetched and 0 after.
        AppLike.getAppLike().getUpdateNums();
        JSONObject nums = new JSONObject(await("get_updatenums").getStringExtra("updateNums"));
        assertEquals(1, nums.getJSONObject("obj").getInt("NewInBox"));

        // After this fetch, with max id 0 and -1000 as passed, the new-message count drops to 0,
        // so fetching counts the message as no longer new.
        service.getInBoxMessageIncByMaxId(STUDENT, 0, -1000);
        JSONArray inbox = new JSONObject(await("get_receive_msg").getStringExtra("receivedMsg")).getJSONArray("obj");
        assertEquals("明天交作业", inbox.getJSONObject(0).getString("content"));
        AppLike.getAppLike().getUpdateNums();
        assertEquals(0, new JSONObject(await("get_updatenums").getStringExtra("updateNums")).getJSONObject("obj").getInt("NewInBox"));
    }

    @Test
    public void callbacksAnswerThePasswordCheckAndThePictureCode() throws Exception {
        AppLike.getAppLike().setUser(new Gson().fromJson(
                "{\"id\":101,\"token\":\"" + TEACHER + "\",\"role\":0}", LoginResp.class));
        List<Boolean> results = new CopyOnWriteArrayList<>();
        DataService.CheckPWDResult result = new DataService.CheckPWDResult() {
            @Override
            public void succeed() {
                results.add(true);
            }

            @Override
            public void failed() {
                results.add(false);
            }
        };
        // Both checks start without waiting; the test only requires one true and one false, in
        // whichever order they arrive.
        service.checkPWD(MD5.getMD5("teach123"), result);
        service.checkPWD(MD5.getMD5("wrong"), result);
        List<Object> pictures = new CopyOnWriteArrayList<>();
        // The picture URL targets the local server's port, and onSuccess is expected to receive a
        // Bitmap 80 pixels wide.
        service.getImageCode("http://127.0.0.1:" + server.port() + "/briretix/servlet/randomCode?0.5", new DataService.CallBack() {
            @Override
            public void onSuccess(Object o) {
                pictures.add(o);
            }

            @Override
            public void onFail(String msg) {
                pictures.add(msg);
            }
        });
        // Waits up to about ten seconds for both password answers and one picture callback.
        for (int i = 0; i < 500 && (results.size() < 2 || pictures.isEmpty()); i++)
            Thread.sleep(20);
        assertEquals(2, results.size());
        assertTrue(results.contains(true) && results.contains(false));
        assertEquals(80, ((Bitmap) pictures.get(0)).getWidth());
    }

    @Test
    public void uploadedLogsAreReportedAsSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes a small rtc.log into the app's external "logs" directory so uploadLog has a file
        // to send.
        Files.writeString(new File(app.getExternalFilesDir("logs"), "rtc.log").toPath(), "enterRoom 0");
        service.uploadLog(app, STUDENT, true);
        // The condition holds once any broadcast action starting with "upload log" is recorded, so
        // a failure outcome also ends the wait; the next line then requires exactly "upload log
        // succ".
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> i.getAction().startsWith("upload log")));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("upload log succ")));
    }
}
