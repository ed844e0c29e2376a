package com.briretix.student.lib.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BasePointValueTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("briretix.api.host");
    }

    @Test
    public void sentEventReachesTheServerWithItsFields() throws Exception {
        BasePointValue event = new BasePointValue() {
        };
        event.pevt = "click";
        event.ppp = "home";
        event.send();

        for (int i = 0; i < 100 && server.events().isEmpty(); i++)
            Thread.sleep(50);
        Map<String, String> got = server.events().get(0);
        assertEquals("click", got.get("pevt"));
        assertEquals("home", got.get("ppp"));
        assertEquals("AndroidPhone", got.get("pdvc"));
        assertEquals("client.page", got.get("ptp"));
        assertEquals(String.valueOf(event.pts), got.get("pts"));
        assertEquals(event.pmsr, got.get("pmsr"));
    }
}
