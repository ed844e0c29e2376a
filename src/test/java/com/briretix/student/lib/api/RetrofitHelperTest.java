/*
 * Calls the login and server-time endpoints through RetrofitHelper's service in plain JUnit,
 * without Robolectric. A local StandInServer is started once for the class on a free port, and the
 * briretix.api.host property points the client at it until all tests have run. Each test blocks on
 * the returned Observable or awaits it.
 */
package com.briretix.student.lib.api;

import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.util.MD5;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in and read the server time through RetrofitHelper, against the server stand-in. */
public class RetrofitHelperTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 makes the server bind to a free port, read back through server.port().
        server = StandInServer.start(0);
        System.setProperty("briretix.api.host", "http://127.0.0.1:" + server.port() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("briretix.api.host");
    }

    private static Observable<LoginResp> login(String loginName, String password, int orgId) {
        // The password travels as its MD5 hash.
        return RetrofitHelper.getService().doLogin(new LoginReq().setLoginName(loginName)
                .setPasswd(MD5.getMD5(password)).setOrgId(orgId));
    }

    @Test
    public void loginAnswersTheUserItsTokenAndOrganisation() {
        // An orgId of -1 is sent when no organisation has been chosen yet.
        LoginResp user = login("teacher01", "teach123", -1).blockingFirst();
        assertEquals("王老师", user.getName());
        assertEquals("tk-teacher01", user.getToken());
        assertEquals("1", user.getOrg_id());
        assertEquals("明德", user.getMyOrg().getShortName());
        assertEquals(0, user.role);
        assertTrue(user.enableMall);
    }

    @Test
    public void wrongPasswordIsAnErrorResp() {
        // The failure arrives as an ErrorResp carrying the server's error code rather than as an
        // HTTP exception; test() waits up to 10 seconds for it.
        login("teacher01", "wrong", -1).test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ErrorResp && ((ErrorResp) e).getCode() == 110001);
    }

    @Test
    public void sharedLoginNameAnswersTheOrganisationsUntilOrgIdPicksOne() {
        // Without an organisation the answer carries no token, only the organisations that share
        // the name.
        LoginResp orgs = login("student02", "stud456", -1).blockingFirst();
        assertNull(orgs.getToken());
        assertEquals(2, orgs.getMatchedOrgs().size());
        assertEquals("启航培训中心", orgs.getMatchedOrgs().get(1).getName());

        // Sending the chosen organisation's myid completes the login with that organisation's
        // token.
        LoginResp user = login("student02", "stud456", orgs.getMatchedOrgs().get(1).getMyid()).blockingFirst();
        assertEquals("tk-student02-qh", user.getToken());
        assertEquals("2", user.getOrg_id());
    }

    @Test
    public void readsTheServerTime() {
        long time = RetrofitHelper.getService().getServerTime().blockingFirst().time;
        // The server's time has to lie within a minute of the local clock.
        assertTrue(Math.abs(time - System.currentTimeMillis()) < 60000);
    }
}
