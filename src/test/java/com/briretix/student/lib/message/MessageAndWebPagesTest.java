/*
 * Covers several screens built on fragmentContainer and on web-view fragments. These are a
 * teacher's message sent to a class and deleted from a student's inbox, pad tabs that load their
 * pages and answer their JavaScript bridges, the report and teaching pages, and the teacher's tab
 * that switches between the live and history lists. Users are set directly from JSON instead of
 * logging in. Fragments are hosted either in a plain AppCompatActivity or in fragmentContainer,
 * chosen by EXTRA_CONTENT. Many checks read the last URL loaded and the last JavaScript evaluated
 * through Robolectric's WebView shadow. Others check MainActivity.myListener or
 * fragmentContainer.myListener, which the tests expect a page to hold only while it is resumed and
 * not hidden.
 */
package com.briretix.student.lib.message;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.homework.pad.StudentZyFragmentPad;
import com.briretix.student.lib.liveclass.TestReproterFragment;
import com.briretix.student.lib.liveclass.pad.LiveClassFragmentPadS;
import com.briretix.student.lib.liveclass.phone.teacher.LiveAndRecordTeacherFragment;
import com.briretix.student.lib.market.pad.ShopMarketFragmentPadS;
import com.briretix.student.lib.market.shopFragmentg10;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.research.TeachingFragment;
import com.briretix.student.lib.web.WebFragmentPad;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Messages between a teacher and a class, the web pages of the tabs, the report and teaching pages
 * and the teacher's live tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAndWebPagesTest extends StandInTest {

    /**
     * Builds the user from a JSON string with the given id, token and role and a fixed name, with
     * no request. The values are spliced in unescaped, so the token must not contain a quote.
     * These tests use role 0 for the teacher and 1 for the student.
     */
    protected static void login(int id, String token, int role) {
        AppLike.getAppLike().setUser(new Gson().fromJson(
                "{\"id\":" + id + ",\"token\":\"" + token + "\",\"role\":" + role + ",\"name\":\"王老师\"}", LoginResp.class));
    }

    /**
     * Polls like BuildLiveClassTest.waitFor, but with up to 200 rounds of 25 ms, again about 5 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the action of the most recent broadcast the application sent, and throws if none has
     * been sent.
     */
    static String lastBroadcast() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /**
     * Hosts page in a fresh AppCompatActivity, commits synchronously, and then idles the main
     * looper so work posted while the view was created has run.
     */
    static <F extends Fragment> F show(F page) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static fragmentContainer open(String content, Bundle extras) {
        return start(content, extras).get();
    }

    /**
     * Puts the content key and the extras on one intent and drives the container through setup.
     * The controller is returned so tests can pause and resume the container later.
     */
    static ActivityController<fragmentContainer> start(String content, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fragmentContainer.class)
                .putExtra(fragmentContainer.EXTRA_CONTENT, content).putExtras(extras);
        return Robolectric.buildActivity(fragmentContainer.class, intent).setup();
    }

    /**
     * Takes the last child of layout as the WebView, so the page must have added its web view
     * after its other children.
     */
    static WebView web(View layout) {
        return (WebView) ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);
    }

    @Test
    public void teacherMessageReachesTheClassInboxWhereTheStudentDeletesIt() throws Exception {
        login(101, "tk-teacher01", 0);
        fragmentContainer compose = open(fragmentContainer.FRAGMENT_CREATE_MSG, new Bundle());
        // The container adds its page under the tag fragmentContainer, which is how the compose
        // page is found.
        View page = compose.getSupportFragmentManager().findFragmentByTag("fragmentContainer").getView();
        ((EditText) page.findViewById(R.id.content)).setText("  明天带直尺  ");
        page.findViewById(R.id.add_class).performClick();
        // Adding a class starts a second fragmentContainer for the group list. Robolectric does
        // not launch it, so it is built from the started intent.
        fragmentContainer chooser = Robolectric.buildActivity(fragmentContainer.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        ListView groups = chooser.findViewById(R.id.listView);
        // The group list loads from the server, so the test waits for its single group before
        // picking it.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        shadowOf(groups).performItemClick(0);
        chooser.findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the choice is confirmed, the compose page's list counts 2 items.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        page.findViewById(R.id.send_msg).performClick();
        // Sending finishes the compose screen once the request completes.
        waitFor(compose::isFinishing);

        // The student, now the current user, should find the message in the inbox.
        login(102, "tk-student01", 1);
        fragmentContainer inbox = open(fragmentContainer.FRAGMENT_MSG, new Bundle());
        RecyclerView list = inbox.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // A long press opens a list of choices. Choice 0 deletes the message, which empties the
        // inbox.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        shadowOf(choices).performItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void padWebTabsLoadTheirPagesAndAnswerTheirBridges() {
        login(102, "tk-student01", 1);
        // The controller is kept so the host can be paused and resumed around the listener checks.
        ActivityController<AppCompatActivity> liveHost = Robolectric.buildActivity(AppCompatActivity.class).setup();
        LiveClassFragmentPadS live = new LiveClassFragmentPadS();
        liveHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        WebView liveWeb = (WebView) live.webView.getWebView();
        assertTrue(shadowOf(liveWeb).getLastLoadedUrl().contains("appType=liveclass"));
        assertSame(live, MainActivity.myListener);
        // Pausing releases the listener. Resuming while hidden must not take it back, and only
        // showing the fragment again restores it.
        liveHost.pause();
        assertNull(MainActivity.myListener);
        liveHost.get().getSupportFragmentManager().beginTransaction().hide(live).commitNow();
        liveHost.resume();
        assertNull(MainActivity.myListener);
        liveHost.get().getSupportFragmentManager().beginTransaction().show(live).commitNow();
        assertSame(live, MainActivity.myListener);
        // Back is passed on to the page as a nativeBack call.
        live.onBackPressed();
        assertEquals("window.nativeBack();", shadowOf(liveWeb).getLastEvaluatedJavascript());

        StudentZyFragmentPad homework = show(new StudentZyFragmentPad());
        assertTrue(shadowOf((WebView) homework.webView.getWebView()).getLastLoadedUrl().contains("appType=nhomework"));
        // A token error reported by the bridge becomes the app-wide TOKEN_ERROR broadcast.
        homework.tokenError("");
        assertEquals(AppLike.TOKEN_ERROR, lastBroadcast());

        ShopMarketFragmentPadS shop = show(new ShopMarketFragmentPadS());
        WebView shopWeb = (WebView) shop.webView.getWebView();
        assertTrue(shadowOf(shopWeb).getLastLoadedUrl().contains("appType=market"));
        shop.goToMarketProducts("1024");
        // The product id arrives as a string but reaches the page as a bare number.
        assertEquals("window.goToMarketProducts(1024);", shadowOf(shopWeb).getLastEvaluatedJavascript());
        // jumpToMini gets a JSON array of order data and a callback name. The later pay succ
        // detail broadcast is answered by calling that callback with its data as a quoted string.
        shop.jumpToMini("[{\"orderSn\":\"SO20261201001\"},\"onPaid\"]");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pay succ detail").putExtra("data", "req-7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onPaid(\"req-7\");", shadowOf(shopWeb).getLastEvaluatedJavascript());
        shop.onBackPressed();
        // The shop forwards back with nativeCourseBack rather than the nativeBack the live tab
        // uses.
        assertEquals("window.nativeCourseBack();", shadowOf(shopWeb).getLastEvaluatedJavascript());
    }

    @Test
    public void failedSendClosesTheSendingDialog() throws Exception {
        login(101, "tk-teacher01", 0);
        fragmentContainer compose = open(fragmentContainer.FRAGMENT_CREATE_MSG, new Bundle());
        View page = compose.getSupportFragmentManager().findFragmentByTag("fragmentContainer").getView();
        ((EditText) page.findViewById(R.id.content)).setText("明天带直尺");
        // Instead of the chooser screen, the class arrives through the CLASS_LIST_INFO broadcast
        // as a one-item ArrayList.
        compose.sendBroadcast(new Intent(TCreateMsgFragnent.CLASS_LIST_INFO).putExtra("classInfo",
                new ArrayList<>(List.of(new Gson().fromJson("{\"id\":5,\"groupName\":\"一班\"}", TeacherGroupEntity.class)))));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the class is set, the API host is moved to port 1 on loopback, where nothing
        // listens, so the send request fails.
        System.setProperty("briretix.api.host", "http://127.0.0.1:1/");
        page.findViewById(R.id.send_msg).performClick();
        // A sending dialog shows at once. After the failure toast, it is dismissed and the screen
        // stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "发送消息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(compose.isFinishing());
    }

    @Test
    public void padTabsLetGoOfBackWhenPausedAndKeepTheirBroadcastsWhenTheirViewComesBack() {
        login(102, "tk-student01", 1);
        // Each row gives, for the page at the same index, the broadcast action, the extra key
        // holding the JSON answer, and the code expected in the callback: 8 for the homework page
        // and 10 for the shop page.
        String[][] upime = {{"assign_newzy_upime", "zyUpime", "8"}, {"punch_clock_upime", "punch_clock_data", "10"}};
        WebFragmentPad[] pages = {new StudentZyFragmentPad(), new ShopMarketFragmentPadS()};
        for (int i = 0; i < pages.length; i++) {
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
            FragmentManager fragments = host.get().getSupportFragmentManager();
            fragments.beginTransaction().add(android.R.id.content, pages[i]).commitNow();
            // Each page takes the listener on resume and gives it up on pause, like the live tab.
            assertSame(pages[i], MainActivity.myListener);
            host.pause();
            assertNull(MainActivity.myListener);
            host.resume();
            assertSame(pages[i], MainActivity.myListener);

            for (int round = 0; round < 2; round++) { // another screen over it, then back to it
                fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
                fragments.executePendingTransactions();
                fragments.popBackStackImmediate();
            }
            WebView web = (WebView) pages[i].webView.getWebView();
            host.get().sendBroadcast(new Intent("share_picture_success"));
            shadowOf(Looper.getMainLooper()).idle();
            // share_picture_success is answered with callback code 11 and a null payload.
            assertEquals("javascript:window.__record_callback(\"11\",\"null\");", shadowOf(web).getLastEvaluatedJavascript());
            // An answer of code 0 without its "obj" still reaches the page.
            host.get().sendBroadcast(new Intent(upime[i][0]).putExtra(upime[i][1], "{\"code\":0}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:window.__record_callback(\"" + upime[i][2] + "\",\"null\");", shadowOf(web).getLastEvaluatedJavascript());
            // Each host is torn down before the next page is hosted.
            host.pause().stop().destroy();
        }
    }

    @Test
    public void cloudLibraryPlaysTheFirstFileItIsGiven() {
        login(102, "tk-student01", 1);
        shopFragmentg10 library = show(new shopFragmentg10());
        WebView page = web(library.getView());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("appType=cloudlibraries"));
        // The outer array's first element holds the file object, a title and a number. The player
        // intent carries that object's myId and dirId.
        library.upimeBridge_player(5, "[[{\"myId\":\"a1\",\"dirId\":\"d2\"},\"第一课\",3]]");
        Intent player = shadowOf(library.getActivity()).getNextStartedActivity();
        assertEquals("a1", player.getStringExtra("P403_COMMON_FILE_ID"));
        assertEquals("d2", player.getStringExtra("P403_COMMON_FILE_DIRID"));
    }

    @Test
    public void reportPageLoadsItsRecordAndLeavesOnTheBridge() {
        login(101, "tk-teacher01", 0);
        Bundle record = new Bundle();
        record.putString("recordName", "单元测验");
        record.putString("recordId", "r7");
        record.putLong("createTime", 1700000000000L);
        record.putInt("duration", 40);
        ActivityController<fragmentContainer> controller = start(fragmentContainer.FRAGMENT_TEST_REPORTER, record);
        fragmentContainer container = controller.get();
        TestReproterFragment report = (TestReproterFragment) container.getSupportFragmentManager().findFragmentByTag("fragmentContainer");
        WebView page = web(report.getView().findViewById(R.id.reporter));
        String url = shadowOf(page).getLastLoadedUrl();
        // With the teacher role set, the report URL carries userType=t next to the record id from
        // the extras.
        assertTrue(url.contains("appType=livereport") && url.contains("recordId=r7") && url.contains("userType=t"));
        assertSame(report, fragmentContainer.myListener);
        // onBackPressed returns true, so the fragment consumes back, and it passes the back on to
        // the page.
        assertTrue(report.onBackPressed());
        assertEquals("window.nativeBack();", shadowOf(page).getLastEvaluatedJavascript());
        container.getSupportFragmentManager().beginTransaction().hide(report).commitNow();
        // Pausing and resuming while hidden leaves the listener unset, and showing the report
        // again sets it.
        controller.pause().resume();
        assertNull(fragmentContainer.myListener);
        container.getSupportFragmentManager().beginTransaction().show(report).commitNow();
        assertSame(report, fragmentContainer.myListener);
        report.tokenError("");
        assertEquals(AppLike.TOKEN_ERROR, lastBroadcast());
        report.navigationBack("");
        // navigationBack from the bridge finishes the hosting container.
        assertTrue(container.isFinishing());
    }

    @Test
    public void teachingCenterGoesFullScreenAndDownloadsFiles() throws Exception {
        File served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "plan.txt").toPath(), "教案".getBytes(StandardCharsets.UTF_8));
        // server.files gives the server a temp folder for its /files/ route. It is cleared in
        // finally so later tests do not see it.
        System.setProperty("server.files", served.getPath());
        try {
            login(101, "tk-teacher01", 0);
            // Storage permissions are granted first, since the files are written to external
            // storage.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            TeachingFragment teaching = show(new TeachingFragment());
            assertTrue(shadowOf(web(teaching.getView().findViewById(R.id.teaching_layout_new))).getLastLoadedUrl().contains("appType=teachingcenter"));
            // Asking for full screen broadcasts main na hide. While in full screen, back is
            // consumed by the fragment.
            teaching.requireFullscreen("[true]");
            assertEquals("main na hide", lastBroadcast());
            assertTrue(teaching.onBackPressed());

            teaching.downloadFile("[[{\"name\":\"plan.txt\",\"url\":\"http://127.0.0.1:" + server.port() + "/files/plan.txt\"}]]");
            File got = new File(Environment.getExternalStorageDirectory(), "briretix_download/plan.txt");
            // Each file holds two characters of 3 UTF-8 bytes each, so a length of 6 means the
            // whole file was written.
            waitFor(() -> got.length() == 6);

            // Two at once: the dialog stays until the last is done, here one whose server is slow to answer.
            Files.write(new File(served, "notes.txt").toPath(), "笔记".getBytes(StandardCharsets.UTF_8));
            // A socket with backlog 1 that accepts the connection but never replies keeps the
            // second download pending.
            try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                teaching.downloadFile("[[{\"name\":\"notes.txt\",\"url\":\"http://127.0.0.1:" + server.port() + "/files/notes.txt\"},"
                        + "{\"name\":\"late.txt\",\"url\":\"http://127.0.0.1:" + slow.getLocalPort() + "/late.txt\"}]]");
                Dialog waiting = ShadowDialog.getLatestDialog();
                try (Socket late = slow.accept()) {
                    File notes = new File(got.getParentFile(), "notes.txt");
                    waitFor(() -> notes.length() == 6);
                    // After the fast file is done, a further 200 ms and an idle confirm that the
                    // dialog is still up while one download is outstanding.
                    Thread.sleep(200);
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue(waiting.isShowing());
                    slow.close(); // the slow server goes away, and with it the last download
                }
                // The failed last download is what finally lets the dialog close.
                waitFor(() -> !waiting.isShowing());
            }
        } finally {
            System.clearProperty("server.files");
        }
    }

    @Test
    public void teacherLiveTabSwitchesBetweenLiveAndHistoryLists() {
        login(101, "tk-teacher01", 0);
        LiveAndRecordTeacherFragment tabs = show(new LiveAndRecordTeacherFragment());
        Fragment liveList = tabs.getChildFragmentManager().findFragmentByTag("liveClassFragmentTag");
        // Tapping the record tab hides the live list and shows the history list. Both are child
        // fragments found under fixed tags.
        tabs.getView().findViewById(R.id.llRecordClass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment history = tabs.getChildFragmentManager().findFragmentByTag("recordFragmentTag");
        assertTrue(liveList.isHidden());
        assertFalse(history.isHidden());

        // The label broadcast, sent with the app permission, switches back to the live list.
        tabs.getActivity().sendBroadcast(new Intent(LiveAndRecordTeacherFragment.TEACHER_CLASS_LABEL).putExtra("label", "liveclass"),
                AppLike.PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(liveList.isHidden());
        assertTrue(history.isHidden());

        tabs.getView().findViewById(R.id.llRecordClass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager manager = tabs.getParentFragmentManager();
        // Detaching and attaching the tabs rebuilds their view. Afterwards the live list shows
        // again even though history was chosen just before.
        manager.beginTransaction().detach(tabs).commitNow();
        manager.beginTransaction().attach(tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabs.getChildFragmentManager().findFragmentByTag("liveClassFragmentTag").isHidden());
        assertTrue(history.isHidden());
    }
}
