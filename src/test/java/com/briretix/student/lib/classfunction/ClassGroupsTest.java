/*
 * Exercises the class-management screens end to end against a server reached through
 * RetrofitHelper and DataService, switching the signed-in user with the inherited login and
 * waiting with until, because every answer arrives asynchronously. Each fragment is hosted by show
 * in a bare FragmentActivity, and viewRebuilt destroys and recreates its view so the tests use the
 * listeners and fields set up on the second view. inClass reads the roster straight from the
 * service, so each outcome is checked on the server rather than only on screen. The tests change
 * class 1 itself: they remove and re-add student 102, rename the class, change its question limits
 * and move its end date.
 */
package com.briretix.student.lib.classfunction;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupInfoReq;
import com.briretix.student.lib.api.request.GroupListReq;
import com.briretix.student.lib.api.response.ExamList;
import com.briretix.student.lib.api.response.TestDetail;
import com.briretix.student.lib.classfunction.activity.TExamDetailActivity;
import com.briretix.student.lib.classfunction.activity.TFilterStatusActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briretix.student.lib.classfunction.activity.TResetStudentPwdActivity;
import com.briretix.student.lib.classfunction.fragment.JoinGroupFragmentS;
import com.briretix.student.lib.classfunction.logic.ClassGroupViewModel;
import com.briretix.student.lib.classfunction.fragment.TInviteFragment;
import com.briretix.student.lib.classfunction.fragment.TsetGroupActiveFragment;
import com.briretix.student.lib.classfunction.fragment.TsetGroupInfoFragment;
import com.briretix.student.lib.classfunction.fragment.TsetGroupQAFragment;
import com.briretix.student.lib.classfunction.view.TJoinCodeDialog;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.service.DataService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The class screens against the server stand-in (class 1 "三年级一班", code MD300101, teacher 101, students 102 and 103). */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupsTest extends StandInTest {

    /**
     * Arguments are set before the fragment is added, since a fragment that is already added
     * refuses setArguments; commitNow runs the transaction at once, so the fragment's views exist
     * when this returns.
     */
    private static FragmentActivity show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Puts the fragment on the back stack behind another and brings it back: its view is destroyed and built again, the fragment stays. */
    static void viewRebuilt(Fragment fragment) {
        // fragment.getId() is the id of the container the fragment sits in, so the replace swaps
        // out exactly that fragment. addToBackStack keeps the instance alive while its view is
        // torn down, and popping the back stack runs onCreateView again.
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().replace(fragment.getId(), new Fragment()).addToBackStack(null).commit();
        // The replace must run before the pop; without this line, popBackStackImmediate could run
        // while the replace is still pending.
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
    }

    /**
     * Asks the service for class 1's roster as whoever is signed in, so callers sign in as the
     * teacher first; blockingFirst blocks until the first answer arrives.
     */
    private static boolean inClass(int studentId) {
        for (Student student : RetrofitHelper.getService().acquireGroupList(new GroupListReq(1)).blockingFirst().getStudents())
            if (student.getId() == studentId)
                return true;
        return false;
    }

    /**
     * Covers the join screen's four answers in turn: another school's code, a class closed to
     * joining, an unknown code, and finally a valid join.
     */
    @Test
    public void studentJoinsByCodeOnlyAnOpenClassOfItsSchool() throws Exception {
        login(101, "tk-teacher01", 0);
        // Student 102 is taken out first so the final join adds it back; until waits until the
        // server shows the removal.
        DataService.getService().removeStudnet("tk-teacher01", 1, 102);
        until(() -> !inClass(102));

        // Typing a code starts the lookup without any button press; here a school-104 student
        // typing the code in lower case gets the other-school message.
        login(104, "tk-student02-qh", 1); // another school's student
        JoinGroupFragmentS joining = new JoinGroupFragmentS();
        FragmentActivity activity = show(joining, new Bundle());
        // Views are looked up only after the rebuild, so they belong to the second view that the
        // rebuilt fragment wired up.
        viewRebuilt(joining);
        EditText code = activity.findViewById(R.id.group_code);
        TextView message = activity.findViewById(R.id.invalid);
        code.setText("md300101");
        until(() -> message.getText().toString().equals(activity.getString(R.string.other_school_code)));

        login(101, "tk-teacher01", 0);
        // The ViewModel is used without an owner, and nothing observes it, so the test polls
        // getGroupInfo's value directly.
        ClassGroupViewModel model = new ClassGroupViewModel();
        model.setEnableJoin(1, 0); // the teacher stops students joining
        until(() -> model.getGroupInfo().getValue() != null);
        assertEquals(0, model.getGroupInfo().getValue().getIsCanJoin());
        // The text is set again as student 102, so the lookup runs against the now-closed class
        // and shows class_not_support.
        login(102, "tk-student01", 1);
        code.setText("MD300101");
        until(() -> message.getText().toString().equals(activity.getString(R.string.class_not_support)));
        login(101, "tk-teacher01", 0);
        // Joining is reopened as the teacher before the later steps, which need an open class.
        model.setEnableJoin(1, 1);
        until(() -> model.getGroupInfo().getValue().getIsCanJoin() == 1);

        login(102, "tk-student01", 1);
        code.setText("ZZZZ9999");
        until(() -> message.getText().toString().equals(activity.getString(R.string.my_class_join_key_invalid)));
        // An unknown code leaves the ok button without a click listener, so nothing can be
        // submitted.
        assertFalse(activity.findViewById(R.id.ok).hasOnClickListeners());

        code.setText("MD300101");
        // The success text is group_code_succ filled with the teacher's name and the class name,
        // both taken from the code lookup.
        until(() -> message.getText().toString().equals(activity.getString(R.string.group_code_succ, "王老师", "三年级一班")));
        // Clicking ok sends the join, and the host activity then finishes; the roster check that
        // follows runs as the teacher, because inClass lists the roster of whoever is signed in.
        activity.findViewById(R.id.ok).performClick();
        until(activity::isFinishing);
        login(101, "tk-teacher01", 0);
        assertTrue(inClass(102));
    }

    @Test
    public void teacherResetsAStudentsPasswordTypedTwiceAlike() throws Exception {
        login(101, "tk-teacher01", 0);
        // Takes the first student in class 1's roster as the one whose password is reset.
        Student student = RetrofitHelper.getService().acquireGroupList(new GroupListReq(1)).blockingFirst().getStudents().get(0);
        Activity teacher = Robolectric.buildActivity(Activity.class).setup().get();
        // show only starts an intent from the teacher activity; the test takes that intent and
        // builds the real reset screen from it.
        TResetStudentPwdActivity.show(teacher, student);
        Intent started = shadowOf(teacher).getNextStartedActivity();
        Activity reset = Robolectric.buildActivity(TResetStudentPwdActivity.class, started).setup().get();
        ((EditText) reset.findViewById(R.id.et_pwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_pwd_again)).setText("newpass2");
        // Two different entries are refused on the spot with the group_resetpwd_invalid toast, and
        // the screen stays open.
        reset.findViewById(R.id.done).performClick();
        assertEquals(reset.getString(R.string.group_resetpwd_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.et_pwd_again)).setText("newpass1");
        reset.findViewById(R.id.done).performClick();
        // Matching entries go to the server; on success the screen finishes and shows the
        // group_resetpwd_succ toast.
        until(reset::isFinishing);
        assertEquals(reset.getString(R.string.group_resetpwd_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examStatisticsListTheClassesResultsByTheChosenStatus() throws Exception {
        login(101, "tk-teacher01", 0);
        // The exam is built with Gson from JSON shaped like a server reply, with the group id, the
        // exam id e1 and one examInfo entry.
        ExamList exam = new Gson().fromJson("{\"_id\":\"p1\",\"groupId\":1,\"examId\":\"e1\","
                + "\"examInfo\":[{\"name\":\"单元测验\",\"questions\":[1,2],\"totalScore\":100}]}", ExamList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TExamDetailActivity.class).putExtra(TExamDetailActivity.EXAM_MESSAGE, exam);
        ActivityController<TExamDetailActivity> screen = Robolectric.buildActivity(TExamDetailActivity.class, intent).setup();
        TExamDetailActivity activity = screen.get();
        TextView count = activity.findViewById(R.id.tvStudentCount);
        // Before any filter is applied, the count covers both students of class 1.
        until(() -> count.getText().toString().equals(activity.getString(R.string.all_students, 2)));

        activity.findViewById(R.id.rlFilter).performClick();
        // The filter screen is opened for a result; the test builds that screen from the captured
        // intent and passes its result code and intent back with receiveResult.
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity choosing = Robolectric.buildActivity(TFilterStatusActivity.class, filter).setup().get();
        ListView statuses = (ListView) ((android.view.ViewGroup) choosing.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(statuses).performItemClick(3); // checked
        shadowOf(activity).receiveResult(filter, shadowOf(choosing).getResultCode(), shadowOf(choosing).getResultIntent());
        screen.pause().resume(); // back from the filter
        // With the chosen status only one student is left, and the first row of the result list is
        // checked by its userName.
        until(() -> count.getText().toString().equals(activity.getString(R.string.all_students, 1)));
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.pullView)).getRefreshableView();
        assertEquals("张华", ((TestDetail) rows.getAdapter().getItem(0)).userName);

        activity.findViewById(R.id.rlEnter).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The enter row opens a page whose extra_exam_path is SingleUrlGetter.examDetail for the
        // exam id e1 given above.
        assertEquals(SingleUrlGetter.examDetail("e1"), page.getStringExtra("extra_exam_path"));
    }

    @Test
    public void teacherRenamesTheClassAndLimitsItsQuestions() throws Exception {
        login(101, "tk-teacher01", 0);
        Bundle info = new Bundle();
        info.putInt("group_id", 1);
        info.putString("group_name", "三年级一班");
        // The info fragment reads group_id and group_name from its arguments; done saves the new
        // name and remarks, then finishes the host activity.
        FragmentActivity renaming = show(new TsetGroupInfoFragment(), info);
        ((EditText) renaming.findViewById(R.id.group_name)).setText("三年级二班");
        ((EditText) renaming.findViewById(R.id.group_remarks)).setText("数学");
        renaming.findViewById(R.id.done).performClick();
        until(renaming::isFinishing);

        Bundle limits = new Bundle();
        limits.putInt("group_id", 1);
        FragmentActivity limiting = show(new TsetGroupQAFragment(), limits);
        ((EditText) limiting.findViewById(R.id.et_question_per_num)).setText("6");
        ((EditText) limiting.findViewById(R.id.et_question_total_num)).setText("5");
        // A per-day limit of 6 above a total of 5 is refused with the group_err_per_g_total toast
        // before anything is sent.
        limiting.findViewById(R.id.done).performClick();
        assertEquals(limiting.getString(R.string.group_err_per_g_total), ShadowToast.getTextOfLatestToast());
        ((EditText) limiting.findViewById(R.id.et_question_total_num)).setText("50");
        // With a total of 50, the per-day limit of 6 no longer exceeds the total, so the save goes
        // through and the screen finishes.
        limiting.findViewById(R.id.done).performClick();
        until(limiting::isFinishing);

        // Reads class 1 back from groupInfo to confirm that both saves reached the server.
        TeacherGroupEntity group = RetrofitHelper.getService().groupInfo(new GroupInfoReq(1)).blockingFirst().get(0);
        assertEquals("三年级二班", group.getGroupName());
        assertEquals("数学", group.getGroupRemarks());
        assertEquals(6, group.getQuestionPerDay());
        assertEquals(50, group.getQuestionTotal());
    }

    @Test
    public void teacherSeesTheInviteCodeAndMovesTheEndDate() throws Exception {
        login(101, "tk-teacher01", 0);
        Bundle invite = new Bundle();
        invite.putInt("group_id", 1);
        invite.putString("group_name", "三年级一班");
        FragmentActivity inviting = show(new TInviteFragment(), invite);
        TextView code = inviting.findViewById(R.id.group_code);
        // The code text is filled only after the server answers, hence the wait.
        until(() -> code.getText().toString().equals("MD300101"));
        assertEquals("下载学生端，输入邀请码加入班级", ((TextView) inviting.findViewById(R.id.tv_invite_student)).getText().toString());
        // The dialog is built directly with the code and the class name; its copy action puts
        // copy_code, filled with the name and then the code, on the clipboard.
        TJoinCodeDialog dialog = new TJoinCodeDialog(inviting, "MD300101", "三年级一班");
        dialog.show();
        dialog.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) inviting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(inviting.getString(R.string.copy_code, "三年级一班", "MD300101"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Bundle dates = new Bundle();
        dates.putInt("group_id", 1);
        // GregorianCalendar months count from zero, so 8 here is the ninth month and 6 on the next
        // line is the seventh month.
        dates.putLong("group_active_begin", new java.util.GregorianCalendar(2026, 8, 1).getTimeInMillis());
        dates.putLong("group_active_end", new java.util.GregorianCalendar(2030, 6, 1).getTimeInMillis());
        TsetGroupActiveFragment moving = new TsetGroupActiveFragment();
        FragmentActivity editing = show(moving, dates);
        // The rebuild checks that the begin and end values from the arguments survive a new view.
        viewRebuilt(moving);
        editing.findViewById(R.id.group_active_end).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 1); // before the class begins: refused
        // Confirming the picker hands the chosen date to the fragment; idling the main looper lets
        // that callback run before done is pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editing.findViewById(R.id.done).performClick();
        // An end date before the begin date is refused on save with the group_err_begin_g_end
        // toast.
        assertEquals(editing.getString(R.string.group_err_begin_g_end), ShadowToast.getTextOfLatestToast());

        editing.findViewById(R.id.group_active_end).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 counts from zero, so it is the sixth month, and the field shows it as 06 because
        // the text uses one-based yyyy-MM-dd.
        picker.updateDate(2031, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-06-30", ((TextView) editing.findViewById(R.id.group_active_end)).getText().toString());
        editing.findViewById(R.id.done).performClick();
        until(editing::isFinishing);
        long end = RetrofitHelper.getService().groupInfo(new GroupInfoReq(1)).blockingFirst().get(0).getEndTime();
        // The saved end time is formatted in the default time zone, the same way the picked day
        // was turned into a time, so the calendar day matches.
        assertEquals("2031-06-30", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
    }
}
