/*
 * Tests BlackboardWritingActivity: the page URL built from its intent extras, the bridge calls
 * tokenError and navigationBack, and two kinds of download into briretix_download. open builds the
 * activity with a logged-in user. waitFor polls external storage until a file reaches an expected
 * byte length. One download fetches a file from a local StandInServer, and the other decodes a
 * Base64 PDF passed as JSON.
 */
package com.briretix.student.lib.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.model.HistoryClassEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BlackboardWritingTest {

    /**
     * Package-private and static so other tests in this package can open the page the same way; it
     * logs in with token t1 first.
     */
    static BlackboardWritingActivity open() {
        WebPagesTest.login("t1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackboardWritingActivity.class)
                .putExtra("fileCommon", new HistoryClassEntity.RsBean.FileCommonBean())
                .putExtra("infoPListurl", "list.json").putExtra("pathprefix", "p/");
        return Robolectric.buildActivity(BlackboardWritingActivity.class, intent).setup().get();
    }

    static File waitFor(String name, int length) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, until the file exists with exactly the
        // expected length.
        File file = new File(Environment.getExternalStorageDirectory(), "briretix_download/" + name);
        for (int i = 0; i < 100 && !(file.exists() && file.length() == length); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last pause and looper drain let work posted after the write, such as the completion
        // toast checked next, run first.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    @Test
    public void pageComesFromTheExtrasAndItsBridgeGoesBackAndReportsTheToken() {
        BlackboardWritingActivity activity = open();
        // Builds the expected URL the same way the page should, with user type t and the bean as
        // JSON.
        String url = SingleUrlGetter.blackboardWritingUrl("t", new Gson().toJson(activity.fileCommonBean), "list.json", "p/");
        assertTrue(url.contains("appType=blackboardwriting&userType=t&infoPListurl=list.json&pathprefix=p/"));
        assertEquals(url, shadowOf(activity.webView.getWebView()).getLastLoadedUrl());
        // tokenError broadcasts "token error no tip" whatever message it gets.
        activity.tokenError("");
        assertEquals("token error no tip", WebPagesTest.lastBroadcast());
        activity.navigationBack("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsTheServersFileAndTheBase64Pdf() throws Exception {
        File served = Files.createTempDirectory("served").toFile();
        // "板书" is two characters of three UTF-8 bytes each, so waitFor expects length 6.
        Files.write(new File(served, "board.txt").toPath(), "板书".getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.files", served.getPath());
        StandInServer server = StandInServer.start(0);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            BlackboardWritingActivity activity = open();
            // Nested JSON arrays of name and url pairs; the URL points at the server's /files/
            // path for board.txt.
            activity.downloadFile("[[{\"name\":\"board.txt\",\"url\":\"http://127.0.0.1:" + server.port() + "/files/board.txt\"}]]");
            File got = waitFor("board.txt", 6);
            assertEquals("板书", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
            assertEquals("已下载到 briretix_download/board.txt", ShadowToast.getTextOfLatestToast());

            byte[] pdf = "%PDF-1.4".getBytes(StandardCharsets.US_ASCII);
            // A nested array of [name, Base64 content]; NO_WRAP keeps the encoding free of line
            // breaks, and the expected length is pdf.length, 8.
            activity.downloadBoardBookPdf("[[\"book.pdf\",\"" + Base64.encodeToString(pdf, Base64.NO_WRAP) + "\"]]");
            assertArrayEquals(pdf, Files.readAllBytes(waitFor("book.pdf", pdf.length).toPath()));
            assertEquals("已下载到 briretix_download/book.pdf", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            System.clearProperty("server.files");
        }
    }
}
