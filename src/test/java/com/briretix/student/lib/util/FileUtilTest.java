package com.briretix.student.lib.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.model.CommonFileEntity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginAccountsKeepTheTenLatestOnceEach() {
        for (int i = 0; i <= 10; i++)
            FileUtil.LoginAccountRecord.saveLoginAccountRecord(context, "user" + i);
        FileUtil.LoginAccountRecord.saveLoginAccountRecord(context, "user5");
        FileUtil.LoginAccountRecord.deleteLoginAccountRecord(context, "user9");

        List<String> accounts = FileUtil.LoginAccountRecord.readLoginAccountRecord(context);
        assertEquals(List.of("user5", "user10", "user8", "user7", "user6", "user4", "user3", "user2", "user1"), accounts);
    }

    @Test
    public void savedFileReplacesItsOlderEntry() throws Exception {
        AppLike.getAppLike().setUser(new Gson().fromJson("{\"id\":7}", LoginResp.class));
        Gson gson = new Gson();
        for (String id : new String[]{"a", "b", "a"})
            FileUtil.getInstance().saveLocalFile(context, gson.fromJson("{\"myId\":\"" + id + "\"}", CommonFileEntity.class), AppLike.getAppLike());

        JSONArray saved = new JSONArray(FileUtil.readFile(context.getFilesDir() + "/collection/7.txt", "UTF-8"));
        assertEquals(2, saved.length());
        assertEquals("b", new JSONObject(saved.get(0).toString()).getString("myId"));
        assertEquals("a", new JSONObject(saved.get(1).toString()).getString("myId"));
    }
}
