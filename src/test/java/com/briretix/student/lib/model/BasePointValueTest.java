/*
 * Checks that an anonymous BasePointValue subclass, once pevt and ppp are set and send() is
 * called, reaches the inherited server with those values plus pdvc, ptp, pts and pmsr.
 */
package com.briretix.student.lib.model;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BasePointValueTest extends StandInTest {

    @Test
    public void sentEventReachesTheServerWithItsFields() throws Exception {
        BasePointValue event = new BasePointValue() {
        };
        event.pevt = "click";
        event.ppp = "home";
        event.send();

        // Polls up to 100 times at 50 ms, about five seconds, for an event; if none arrives,
        // get(0) fails the test.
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
