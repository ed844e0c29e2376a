/*
 * Runs the student coupon fragment against a server this class starts itself rather than through
 * StandInTest. Before each test, the server starts and the briretix.api.host property is set to
 * its port on 127.0.0.1. After each test, the server stops and the property is cleared. The test
 * logs in, hosts the fragment, waits for its single listed coupon and taps it. It expects a
 * navigate_to_shop broadcast and the host to be finishing.
 */
package com.briretix.student.lib.market;

import static com.briretix.student.lib.liveclass.BuildLiveClassTest.login;
import static com.briretix.student.lib.liveclass.BuildLiveClassTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/** A student's coupons on the phone: the valid ones, and a tapped one opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class CouponFragmentTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests from being sent to this server's address once it
        // has stopped.
        System.clearProperty("briretix.api.host");
    }

    @Test
    public void validCouponIsListedAndOpensTheShop() throws Exception {
        login("student01", "stud123");
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        CouponFragment coupons = new CouponFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coupons).commitNow();
        RecyclerView recycler = coupons.requireView().findViewById(R.id.recycler);
        // Waits for a laid-out row, not only the adapter count, because the row is clicked next.
        waitFor(() -> recycler.getChildCount() > 0);
        assertEquals(1, recycler.getAdapter().getItemCount());

        recycler.getChildAt(0).performClick();
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the test do not
        // matter.
        assertEquals("navigate_to_shop", sent.get(sent.size() - 1).getAction());
        assertTrue(host.isFinishing());
    }
}
