/*
 * Tests FileUtil's local records and downloads under Robolectric. These are the login-account
 * history (newest first, capped and without duplicates), the per-user saved-file list, and a
 * textbook download from a local StandInServer. The download test points FileUtil at that server
 * through system properties and resets them in finally. It then polls the looper until the file
 * appears.
 */
package com.briretix.student.lib.util;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.FileCommon;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.model.CommonFileEntity;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * The application context; files written by FileUtil land in its directories and in
     * Robolectric's external storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginAccountsKeepTheTenLatestOnceEach() {
        // Saves user0 through user10, which is eleven accounts, one more than the ten kept, so
        // user0 is dropped.
        for (int i = 0; i <= 10; i++)
            FileUtil.LoginAccountRecord.saveLoginAccountRecord(context, "user" + i);
        // Saving an account that is already present moves it to the front instead of adding it
        // again.
        FileUtil.LoginAccountRecord.saveLoginAccountRecord(context, "user5");
        FileUtil.LoginAccountRecord.deleteLoginAccountRecord(context, "user9");

        List<String> accounts = FileUtil.LoginAccountRecord.readLoginAccountRecord(context);
        // Newest first: after the loop the list is user10 to user1; re-saving user5 moves it to
        // the front and deleting user9 leaves nine entries.
        assertEquals(List.of("user5", "user10", "user8", "user7", "user6", "user4", "user3", "user2", "user1"), accounts);
    }

    @Test
    public void textbookIsDownloadedFromTheFileHostIntoItsFolder() throws Exception {
        // The folder named by server.files holds the files the server hands out, here a book.pdf
        // with a PDF header as content.
        File served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "book.pdf").toPath(), "%PDF-1.4".getBytes());
        System.setProperty("server.files", served.getPath());
        // Port 0 lets the server pick a free port, which is then read back to build the API host.
        StandInServer server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Storage permissions are granted up front because the download writes to external
            // storage.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE);
            // The location names the served file's path under the host set above, and the name
            // gives the saved file's name.
            FileUtil.downLoadFile(activity, new Gson().fromJson("{\"name\":\"book.pdf\",\"type\":1,\"location\":\"files/book.pdf\"}", FileCommon.class));

            // Expected target is the general_tlm folder under external storage, named by a string
            // resource, plus the file name.
            File saved = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.general_tlm) + "/book.pdf");
            // Polls up to 200 times at 25 ms, about 5 s, while the download runs and posts back to
            // the main thread.
            for (int i = 0; i < 200 && !saved.exists(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("%PDF-1.4", FileUtil.readFile(saved.getPath(), "UTF-8"));
        } finally {
            // The server is stopped and the properties cleared even on failure, so later tests
            // don't reach a dead host.
            server.stop();
            System.clearProperty("briretix.api.host");
            System.clearProperty("server.files");
        }
    }

    @Test
    public void savedFileReplacesItsOlderEntry() throws Exception {
        // The saved-file list is stored per user, so user id 7 sends it to collection/7.txt.
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":7}", LoginResp.class));
        Gson gson = new Gson();
        // Saves a, then b, then a again; the second a must replace the first rather than be added.
        for (String id : new String[]{"a", "b", "a"})
            FileUtil.getInstance().saveLocalFile(context, gson.fromJson("{\"myId\":\"" + id + "\"}", CommonFileEntity.class), AppLike.getAppLike());

        JSONArray saved = new JSONArray(FileUtil.readFile(context.getFilesDir() + "/collection/7.txt", "UTF-8"));
        // Two entries are left: b, and then a. The re-saved a goes to the end, unlike the login
        // list, where a repeat moves to the front.
        assertEquals(2, saved.length());
        assertEquals("b", new JSONObject(saved.get(0).toString()).getString("myId"));
        assertEquals("a", new JSONObject(saved.get(1).toString()).getString("myId"));
    }
}
