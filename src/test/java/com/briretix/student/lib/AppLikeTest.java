/*
 * Checks AppLike under Robolectric: a saved user read back by a new AppLike over the same
 * application, a news badge turned on and broadcast, and the API host taken from a system property
 * when it is set.
 */
package com.briretix.student.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.util.BriretixProp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLikeTest {
    @Test
    public void savedUserSurvivesRestartAndLogoutForgetsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON is parsed with Gson into LoginResp, as a server answer would be.
        AppLike.getAppLike().setUser(new Gson().fromJson(
                "{\"id\":7,\"name\":\"张三\",\"token\":\"a b\",\"role\":0}", LoginResp.class));
        AppLike.getAppLike().saveUserInfo();

        // A new AppLike over the same application reads back what saveUserInfo stored, as after a
        // process restart.
        AppLike restarted = new AppLike(app);
        assertEquals(7, restarted.getBriretixUserId());
        assertEquals("张三", restarted.getName());
        // The token's space comes back as "+", the form encoding of a space.
        assertEquals("a+b", restarted.getEncodeToken());
        // Role 0 reads as a teacher.
        assertTrue(restarted.isTeacher());

        restarted.clearLoginData();
        // After clearLoginData even a freshly built AppLike finds no user.
        assertNull(new AppLike(app).getUser());
    }

    @Test
    public void badgeTurnedOnIsBroadcastWithItsKey() {
        AppLike.getAppLike().setShowNews("action show news ZY", true);
        // The badge's broadcast is the last one the application sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action show news ZY", sent.get(sent.size() - 1).getAction());
        assertTrue(AppLike.getAppLike().getShowNews("action show news ZY"));
    }

    @Test
    public void apiHostComesFromTheSettingWhenGiven() {
        assertEquals("https://www.lessonhub.example/", BriretixProp.getRealoem_server());
        // The property replaces the built-in host, and a trailing slash is added to it.
        System.setProperty(BriretixProp.API_HOST, "http://127.0.0.1:8090");
        try {
            assertEquals("http://127.0.0.1:8090/", BriretixProp.getRealoem_server());
        } finally {
            System.clearProperty(BriretixProp.API_HOST);
        }
    }
}
