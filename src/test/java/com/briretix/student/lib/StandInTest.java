package com.briretix.student.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briretix.student.lib.api.response.LoginResp;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;

import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Base of the tests that run against the server stand-in: a new one on a free port for each test, with the app pointed at it. */
public abstract class StandInTest {
    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopStandIn() {
        server.stop();
        System.clearProperty("briretix.api.host");
    }

    protected static void login(int id, String token, int role) {
        AppLike.getAppLike().setUser(new Gson().fromJson(
                "{\"id\":" + id + ",\"token\":\"" + token + "\",\"role\":" + role + "}", LoginResp.class));
    }

    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean())
                    return;
            } catch (ConcurrentModificationException e) {
                // a condition that reads the sent broadcasts while a request's thread still sends: look again
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
