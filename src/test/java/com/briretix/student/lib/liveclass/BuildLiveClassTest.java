/*
 * Exercises the phone build-class screen end to end against a local server. A teacher logs in
 * through the real Retrofit service, the activity loads its class list, and the result is read
 * back with getLiveInfo. Requests finish off the main thread, so waitFor alternates short sleeps
 * with idling the main looper until their callbacks have been delivered. The static helpers
 * waitFor and login are shared with the other live-class and coupon tests.
 */
package com.briretix.student.lib.liveclass;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.LiveInfoReq;
import com.briretix.student.lib.api.request.LoginReq;
import com.briretix.student.lib.liveclass.phone.teacher.PhoneBuildClassActivity;
import com.briretix.student.lib.model.LiveInfoEntity;
import com.briretix.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** A teacher builds a live class on the phone, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuildLiveClassTest extends StandInTest {

    /**
     * Polls up to 250 times at 20 ms intervals, about 5 s in all, and idles the main looper after
     * each sleep so callbacks posted from background threads run. The final assert fails the test
     * if the condition never held.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Logs in synchronously, blocking on the first emission, with the MD5 of the password and
     * organisation id -1. The response is stored as the current app user.
     */
    public static void login(String name, String password) {
        AppLike.getAppLike().setUser(RetrofitHelper.getService()
                .doLogin(new LoginReq().setLoginName(name).setPasswd(MD5.getMD5(password)).setOrgId(-1)).blockingFirst());
    }

    PhoneBuildClassActivity open() throws InterruptedException {
        PhoneBuildClassActivity activity = Robolectric.buildActivity(PhoneBuildClassActivity.class).setup().get();
        // Waits until the class list the activity requests has arrived, so the tests see the
        // defaults it fills in.
        waitFor(() -> !activity.getListAllClass().isEmpty());
        return activity;
    }

    String tip() {
        // Reads the message of the most recent dialog from its tvMessage view, so a dialog with
        // that layout must be the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void classBuiltForTheOnlyOpenClassReachesTheServer() throws Exception {
        login("teacher01", "teach123");
        PhoneBuildClassActivity activity = open();
        assertEquals("三年级一班", activity.tvObject.getText().toString());
        assertEquals("王老师的音频课堂", activity.etClassName.getText().toString());
        activity.rlClassDuration.performClick();
        ListView durations = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Picks position 2 of the duration list, which the next line expects to read as 45分钟.
        durations.performItemClick(null, 2, 2);
        assertEquals("45分钟", activity.tvClassDruation.getText().toString());

        activity.tvBuild.performClick();
        waitFor(activity::isFinishing);
        List<LiveInfoEntity> classes = RetrofitHelper.getService().getLiveInfo(new LiveInfoReq()).blockingFirst();
        assertEquals(1, classes.size());
        assertEquals("王老师的音频课堂", classes.get(0).topic);
        // 45 * 60 * 1000 = 2,700,000 ms between start and end, matching the chosen duration.
        assertEquals(45 * 60 * 1000, classes.get(0).endTime - classes.get(0).startTime);
        assertTrue(classes.get(0).isOwner);
        // Success is also announced by a build_class_succeed broadcast, searched for among all
        // broadcasts the application sent.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "build_class_succeed".equals(intent.getAction())));
    }

    @Test
    public void classWithoutTitleOrAudienceIsRefusedAndOneAtTheSameTimeShowsTheConflict() throws Exception {
        login("teacher01", "teach123");
        // A first class is built with the defaults, so a second build with the same defaults runs
        // into it.
        PhoneBuildClassActivity first = open();
        first.tvBuild.performClick();
        waitFor(first::isFinishing);

        PhoneBuildClassActivity activity = open();
        activity.etClassName.setText("");
        activity.tvBuild.performClick();
        assertEquals(activity.getString(R.string.build_class_tip_no_title), tip());

        activity.etClassName.setText("数学复习");
        // Switching the audience to teachers with none chosen makes the build stop at the
        // no-teacher tip.
        activity.llTeacher.performClick();
        activity.setClickTime(0);
        activity.tvBuild.performClick();
        assertEquals(activity.getString(R.string.build_class_tip_no_teacher), tip());

        // Switching back to students restores the default class as the audience.
        activity.llStudent.performClick();
        assertEquals("三年级一班", activity.tvObject.getText().toString());
        activity.setClickTime(0);
        activity.tvBuild.performClick();
        // The conflict appears as an appcompat AlertDialog, unlike the earlier tips, so the wait
        // keys on that type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog conflicts = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView topic = conflicts.findViewById(R.id.tvCourseName);
        assertEquals("王老师的音频课堂", topic.getText().toString());
        assertEquals(activity.getString(R.string.live_classroom), ((TextView) conflicts.findViewById(R.id.tvCourseLabel)).getText().toString());
        // Confirming despite the conflict still builds the class, so the server then holds two
        // classes.
        conflicts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(2, RetrofitHelper.getService().getLiveInfo(new LiveInfoReq()).blockingFirst().size());
    }

    @Test
    public void videoClassTakesTheStoredRecordHead() throws Exception {
        login("teacher01", "teach123");
        // Record head 1 is stored before the activity is created. The video option then shows the
        // teacher label and the request carries recordAvator 101.
        AppLike.getAppLike().setRecordHead(1);
        PhoneBuildClassActivity activity = open();
        activity.rlVideo.performClick();
        assertEquals(activity.getString(R.string.record_head_teacher), activity.tvRecordSet.getText().toString());
        assertEquals("101", activity.buildClassReq().recordAvator);
    }

    @Test
    public void organisationThatClosesLiveClassesRefusesTheClass() throws Exception {
        // This login's organisation has live classes closed: the build shows the alllimit tip and
        // nothing reaches the server.
        login("teacher02", "teach456");
        PhoneBuildClassActivity activity = open();
        activity.tvBuild.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.alllimit_time_tip), tip());
        assertTrue(RetrofitHelper.getService().getLiveInfo(new LiveInfoReq()).blockingFirst().isEmpty());
    }
}
