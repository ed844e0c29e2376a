/*
 * Drives the class-list screens: the teacher's list, with creation, state filter, paging, refresh
 * and per-class operations, plus the pad class tab and the student's phone list. Helpers read
 * results straight from the adapters: shown and listed take TeacherClassAdapter data, row forces a
 * layout so view holders exist, and students counts the grid's non-null items. Creating a class
 * goes through two fragmentContainer screens: a naming screen starts a dates screen for a result,
 * and the test builds each screen from the captured intent and hands the result back itself. The
 * tests add, update and delete classes on the server, so the data changes as they run.
 */
package com.briretix.student.lib.classfunction;

import com.briretix.student.lib.StandInTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.GroupReq;
import com.briretix.student.lib.classfunction.activity.AClassPhoneDetailActivity;
import com.briretix.student.lib.classfunction.activity.GroupListActivity;
import com.briretix.student.lib.classfunction.activity.TResetStudentPwdActivity;
import com.briretix.student.lib.classfunction.adapter.TeacherClassAdapter;
import com.briretix.student.lib.classfunction.dialog.StudentInfoDialog;
import com.briretix.student.lib.classfunction.fragment.AClassMasterFragmentPad;
import com.briretix.student.lib.classfunction.fragment.JoinGroupFragmentS;
import com.briretix.student.lib.classfunction.fragment.SMyClassFragment;
import com.briretix.student.lib.classfunction.fragment.TClassListFragment;
import com.briretix.student.lib.classfunction.view.TJoinCodeDialog;
import com.briretix.student.lib.classfunction.view.TeacherClassOperationDialog;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.model.Student;
import com.briretix.student.lib.model.TeacherGroupEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.view.confirmDialog;
import com.briretix.student.lib.view.dialog.SimplelistDialog;
import com.briretix.student.lib.view.state.StateLayout;

import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The class list screens against the server stand-in (class 1 "三年级一班", teacher 101, students 102 and 103). */
@RunWith(RobolectricTestRunner.class)
public class ClassScreensTest extends StandInTest {

    /**
     * Unlike ClassGroupsTest.show, this sets no arguments, because these fragments are opened
     * without any.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Casts to TeacherClassAdapter; the student's SMyClassFragment list is read the same way, so
     * both lists use that adapter type.
     */
    private static List<TeacherGroupEntity> shown(RecyclerView list) {
        return ((TeacherClassAdapter) list.getAdapter()).getData();
    }

    private static boolean listed(RecyclerView list, String name) {
        for (TeacherGroupEntity group : shown(list))
            if (name.equals(group.getGroupName()))
                return true;
        return false;
    }

    /**
     * A RecyclerView outside a window is never laid out, so it has no view holders; measuring and
     * laying it out at 800 by 1600 creates holders for the rows that fit. Positions outside that
     * area return null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The adapter is null until the first load, and null items are skipped, so the result counts
     * only real students.
     */
    private static int students(GridView grid) {
        int count = 0;
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) != null)
                count++;
        return count;
    }

    @Test
    public void teacherCreatesAClassByNameThenDatesAndSeesItsCode() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity host = show(new TClassListFragment());
        RecyclerView list = host.findViewById(R.id.class_recycler);
        // Waits for the seeded class before anything is created, so the later duplicate-name
        // refusal has a class to clash with.
        until(() -> listed(list, "三年级一班"));

        host.findViewById(R.id.group_add).performClick();
        fragmentContainer naming = Robolectric.buildActivity(fragmentContainer.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) naming.findViewById(R.id.group_name)).setText("三年级一班");
        // With a name typed in, add opens the dates screen for a result instead of creating the
        // class at once.
        naming.findViewById(R.id.group_add).performClick();
        fragmentContainer taken = Robolectric.buildActivity(fragmentContainer.class, shadowOf(naming).getNextStartedActivityForResult().intent).setup().get();
        taken.findViewById(R.id.group_active_begin).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; a begin date that early is refused locally with the group_err_begin
        // toast.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        taken.findViewById(R.id.group_add).performClick();
        assertEquals(taken.getString(R.string.group_err_begin), ShadowToast.getTextOfLatestToast());
        // The screen is built again from the same intent, so it starts over with its default
        // dates.
        taken = Robolectric.buildActivity(fragmentContainer.class, taken.getIntent()).setup().get(); // again, from today
        taken.findViewById(R.id.ll_group_question_num).performClick();
        ((EditText) taken.findViewById(R.id.et_question_per_num)).setText(""); // a cleared count is 0
        taken.findViewById(R.id.group_add).performClick();
        fragmentContainer refused = taken;
        // taken is reassigned above, so the lambda needs the effectively final copy refused. The
        // duplicate name is refused by the server, which is why the toast is awaited and the
        // screen stays open.
        until(() -> refused.getString(R.string.group_name_equal).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(taken.isFinishing());

        // The same naming screen is reused with a new name, and the whole flow then ends with the
        // join-code dialog showing the new class's code.
        create(naming, list, "四年级一班");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TJoinCodeDialog);
    }

    /** Names the class in the naming screen, takes the default dates and waits until the list shows it with its code. */
    private static void create(fragmentContainer naming, RecyclerView list, String name) throws Exception {
        ((EditText) naming.findViewById(R.id.group_name)).setText(name);
        // Clicking add on the naming screen starts the dates screen for a result; the captured
        // intent is used both to build that screen and to route its result back.
        naming.findViewById(R.id.group_add).performClick();
        Intent dates = shadowOf(naming).getNextStartedActivityForResult().intent;
        fragmentContainer dating = Robolectric.buildActivity(fragmentContainer.class, dates).setup().get();
        // FragmentManager.findFragment finds the fragment that owns the add button, so the dates
        // fragment is rebuilt before its defaults are saved.
        ClassGroupsTest.viewRebuilt(FragmentManager.findFragment(dating.findViewById(R.id.group_add)));
        dating.findViewById(R.id.group_add).performClick(); // today to today + 30 days, 5 a day, 100 in all
        until(dating::isFinishing);
        // The dates screen's result is delivered by hand, and the naming screen finishes on
        // receiving it.
        shadowOf(naming).receiveResult(dates, shadowOf(dating).getResultCode(), shadowOf(dating).getResultIntent());
        assertTrue(naming.isFinishing());

        until(() -> listed(list, name));
        // After the new class is listed, half a second of main-looper time lets delayed work run;
        // callers then expect the join-code dialog to be the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void teacherSavesTheNewClassesJoinCodePicture() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity host = show(new TClassListFragment());
        host.findViewById(R.id.group_add).performClick();
        create(Robolectric.buildActivity(fragmentContainer.class, shadowOf(host).getNextStartedActivity()).setup().get(),
                host.findViewById(R.id.class_recycler), "四年级二班");
        // Storage permissions are granted so the save action can write the picture rather than
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        TJoinCodeDialog dialog = (TJoinCodeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_save).performClick();
        // A successful save is reported in the dialog's own tip text, not in a toast.
        assertEquals(host.getString(R.string.group_invite_save_succ), ((TextView) dialog.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void teacherFiltersTheClassesByState() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity host = show(new TClassListFragment());
        RecyclerView list = host.findViewById(R.id.class_recycler);
        until(() -> listed(list, "三年级一班"));
        // The class carries what its teacher has not opened (seed: an answer, a question, a live text).
        until(() -> new Gson().toJson(((TeacherClassAdapter) list.getAdapter()).getData().get(0)).contains("\"qaNum\":1,\"questionNum\":1,\"textNum\":1"));
        // The state filter's choices are the first child of filterLayout; position 2 (ended) hides
        // class 1, which is still running, and position 0 (all) shows it again.
        host.findViewById(R.id.rlSelectedState).performClick();
        RecyclerView states = (RecyclerView) ((ViewGroup) host.findViewById(R.id.filterLayout)).getChildAt(0);
        row(states, 2).itemView.performClick(); // ended
        until(() -> ((TeacherClassAdapter) list.getAdapter()).getData().isEmpty());
        host.findViewById(R.id.rlSelectedState).performClick();
        row(states, 0).itemView.performClick(); // all
        until(() -> listed(list, "三年级一班"));
    }

    @Test
    public void teacherPagesThroughTheClassesAndSeesEachOnce() throws Exception {
        login(101, "tk-teacher01", 0);
        // Twenty added classes plus the seeded one make 21, one more than the first page of 20.
        for (int i = 1; i <= 20; i++) // 21 classes with 三年级一班: two pages of 20
            DataService.getService().addGroup("tk-teacher01", "四年级" + i + "班", "", java.time.LocalDate.now().toString(), "2030-07-01", 5, 100);
        // Each add sends a "group add" broadcast; waiting for all 20 ensures the list loads only
        // after every add has landed.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "group add".equals(i.getAction())).count() == 20);
        FragmentActivity host = show(new TClassListFragment());
        RecyclerView list = host.findViewById(R.id.class_recycler);
        until(() -> shown(list).size() == 20);
        list.measure(0, 0);
        // With a 20000-pixel height every row is laid out, so the list already sits at its end.
        list.layout(0, 0, 800, 20000); // every row shows
        for (int i = 0; i < 2; i++) { // the list comes to rest at its end twice before the next page answers
            list.smoothScrollBy(0, 100);
            list.stopScroll();
        }
        // After the next page arrives, the sleep and idle give any second load time to land, so
        // the exact count of 21 shows that the page was appended only once.
        until(() -> shown(list).size() > 20);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, shown(list).size());

        DataService.getService().updateGroup("tk-teacher01", 1, "2031-06-30"); // "group update" reloads the list
        // After the update broadcast the list reloads from the first page, so its size leaves 21;
        // equal size and distinct-id counts mean no class appears twice.
        until(() -> shown(list).size() != 21);
        assertEquals(shown(list).size(), shown(list).stream().mapToInt(TeacherGroupEntity::getId).distinct().count());
    }

    @Test
    public void teacherSeesTheClassesAndStopsRefreshingWhenTheNetworkFails() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity host = show(new TClassListFragment());
        // The sleep gives the list request time to reach the server before it stops; the
        // unread-count requests made afterwards then fail.
        Thread.sleep(1000); // the list's answer waits on the main looper
        server.stop(); // so the unread counts that it asks for fail
        RecyclerView list = host.findViewById(R.id.class_recycler);
        until(() -> listed(list, "三年级一班"));

        SwipeRefreshLayout refresh = host.findViewById(cn.hxonline.yxt.R.id.refreshLayout);
        refresh.setRefreshing(true); // pulled down: the spinner shows, and once it settles the list asks again
        // setRefreshing(true) by itself never calls the refresh listener, so the private listener
        // is read by reflection and called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // (Robolectric draws no settling)
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Even with the server stopped, the spinner must turn off once the reload fails.
        until(() -> !refresh.isRefreshing());
    }

    @Test
    public void teacherOpensTheClassRemovesAStudentAndDeletesTheClass() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity host = show(new TClassListFragment());
        RecyclerView list = host.findViewById(R.id.class_recycler);
        until(() -> listed(list, "三年级一班"));
        // The more icon opens the operations dialog, whose detail entry starts GroupListActivity
        // with the class's students.
        row(list, 0).itemView.findViewById(R.id.more_image).performClick();
        TeacherClassOperationDialog operations = (TeacherClassOperationDialog) ShadowDialog.getLatestDialog();
        operations.findViewById(R.id.ll_detail).performClick();

        GroupListActivity students = Robolectric.buildActivity(GroupListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ClassGroupsTest.viewRebuilt(FragmentManager.findFragment(students.findViewById(R.id.gv_student)));
        GridView grid = students.findViewById(R.id.gv_student);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Long-pressing grid position 1 opens a SimplelistDialog; item 1 opens the password reset
        // screen and item 0 removes the student.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SimplelistDialog);
        shadowOf(options).performItemClick(1); // reset password
        assertEquals(TResetStudentPwdActivity.class.getName(), shadowOf(students).getNextStartedActivity().getComponent().getClassName());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).performItemClick(0); // remove
        // After the removal the grid drops to one student, so the count shows the server accepted
        // it.
        until(() -> grid.getAdapter().getCount() == 1);
        // The page's own more menu offers detail again, which starts another GroupListActivity.
        students.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_detail).performClick();
        assertEquals(GroupListActivity.class.getName(), shadowOf(students).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).itemView.findViewById(R.id.more_image).performClick();
        // Deleting needs the confirmDialog's ok; afterwards the open student page finishes and
        // class 1 leaves the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_class).performClick();
        ((confirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok).performClick();
        until(students::isFinishing);
        until(() -> !listed(list, "三年级一班"));
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void padClassTabShowsTheFirstClassesStudentsAndRemovesOne() throws Exception {
        login(101, "tk-teacher01", 0);
        FragmentActivity teacher = show(new AClassMasterFragmentPad());
        // The title view exists only after the first class has loaded.
        until(() -> teacher.findViewById(R.id.tv_class_title) != null);
        assertEquals("三年级一班", ((TextView) teacher.findViewById(R.id.tv_class_title)).getText().toString());
        ClassGroupsTest.viewRebuilt(FragmentManager.findFragment(teacher.findViewById(R.id.gv_student)));
        GridView grid = teacher.findViewById(R.id.gv_student);
        until(() -> students(grid) == 2);
        // A student's info panel: when it joined, its grade's name and its last week.
        int first = ((Student) grid.getAdapter().getItem(0)).getId() == 102 ? 0 : 1;
        grid.performItemClick(null, first, 102);
        StudentInfoDialog info = (StudentInfoDialog) ShadowDialog.getLatestDialog();
        // The info panel fills from a later answer, so the test waits for it before reading the
        // other fields.
        until(() -> "2".equals(((TextView) info.findViewById(R.id.less_watch_nums_tv)).getText().toString()));
        assertEquals("50%", ((TextView) info.findViewById(R.id.submit_rate_tv)).getText().toString()); // one of two handed in
        assertEquals(teacher.getString(R.string.add_class_date) + "  2026-09-01", ((TextView) info.findViewById(R.id.group_name)).getText().toString());
        assertEquals("45", ((TextView) info.findViewById(R.id.liveclass_watch_duration_tv)).getText().toString());
        // The grade name is requested by broadcast; the test waits for one whose
        // action_get_gradename extra contains the grade.
        until(() -> shadowOf(teacher.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> String.valueOf(i.getStringExtra("action_get_gradename")).contains("三年级")));
        info.dismiss();
        // The GridView is never laid out, so the last item's view is built through getView to
        // reach its more button, which opens a popup with a remove entry.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.rlMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRemove).performClick(); // RemoveStudentDialog
        until(() -> students(grid) == 1);

        // Signed in as student 102, the same fragment shows the class it belongs to.
        login(102, "tk-student01", 1);
        FragmentActivity student = show(new AClassMasterFragmentPad());
        until(() -> student.findViewById(R.id.tv_class_title) != null);
        assertEquals("三年级一班", ((TextView) student.findViewById(R.id.tv_class_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void padStudentWithoutAClassIsOfferedTheJoinScreen() throws Exception {
        // Removing student 102 leaves it in no class; the wait confirms that its group list is
        // empty before the fragment loads.
        DataService.getService().removeStudnet("tk-teacher01", 1, 102);
        login(102, "tk-student01", 1);
        until(() -> RetrofitHelper.getService().getGroups(new GroupReq()).blockingFirst().isEmpty());
        FragmentActivity student = show(new AClassMasterFragmentPad());
        StateLayout state = student.findViewById(R.id.sl_error);
        // The state layout's empty state holds the join button, and it is found as the only
        // visible child.
        until(state::isEmpty);
        View join = null;
        for (int i = 0; i < state.getChildCount(); i++)
            if (state.getChildAt(i).getVisibility() == View.VISIBLE)
                join = state.getChildAt(i);
        assertEquals("加入班级", ((TextView) join).getText().toString());
        join.performClick();
        // Clicking it starts a container activity whose fragment_content_class extra is
        // JoinGroupFragmentS.
        assertEquals(JoinGroupFragmentS.class, shadowOf(student).getNextStartedActivity().getSerializableExtra("fragment_content_class"));
    }

    @Test
    public void studentPhoneListsItsClassesAndOpensOne() throws Exception {
        login(102, "tk-student01", 1);
        FragmentActivity host = show(new SMyClassFragment());
        RecyclerView list = host.findViewById(R.id.class_recycler);
        until(() -> listed(list, "三年级一班"));
        // Only the student's own classes are listed, so the class named 启航一班 must be absent.
        assertFalse(listed(list, "启航一班"));
        row(list, 0).itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(AClassPhoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent is built into the real activity to check that it shows the opened
        // class's title.
        AClassPhoneDetailActivity opened = Robolectric.buildActivity(AClassPhoneDetailActivity.class, detail).setup().get();
        assertEquals("三年级一班", ((TextView) opened.findViewById(R.id.tv_class_title)).getText().toString());
    }
}
