/*
 * Drives the homework-check screen under Robolectric. It checks the web page the screen loads, how
 * back navigation closes it, how box positions are clamped, and the whole life of text and tag
 * boxes placed in the rl_boxes container. A box is created by clicking a toolbar view and
 * confirming the latest AlertDialog with typed text. It is then moved, resized, selected and
 * removed by synthetic touch sequences dispatched to the box itself. The main looper is idled
 * after each sequence, so work the views post has run before anything is asserted.
 */
package com.briretix.student.lib.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.util.HomeworkUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.MyText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckHomeWorkActivityTest {
    /**
     * Built through the full create, start and resume sequence as a field initializer. JUnit runs
     * each test method on its own instance, so every test gets a fresh activity and an empty box
     * container.
     */
    CheckHomeWorkActivity activity = Robolectric.buildActivity(CheckHomeWorkActivity.class).setup().get();
    ViewGroup boxes = activity.findViewById(R.id.rl_boxes);

    @Test
    public void pageIsTheHomeworkCheckPageAndItsBackCloses() {
        // The page identifies itself by the appType query parameter of the URL handed to the
        // WebView.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("appType=ocranalysis"));
        activity.navigationBack("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boxesAreKeptInsideThePage() {
        // A point far to the right and above the top. The returned x is clamped to the container
        // width less 70 dp, and y is raised to 0. For example, a width of 480 px at density 1.0
        // gives x = 410 and y = 0.
        List<Integer> xy = HomeworkUtil.getXY(activity, 10000, -5);
        assertEquals(boxes.getWidth() - Res.dp2px(activity, 70), (int) xy.get(0));
        assertEquals(0, (int) xy.get(1));
    }

    @Test
    public void textBoxIsAddedDraggedResizedEditedAndDeleted() {
        MyText box = add(R.id.tv_add_text, "订正");
        assertEquals("订正", box.getTv().getText().toString());
        View close = box.findViewById(R.id.text_close);
        // A tap, meaning down and up with no movement, selects the box and reveals its close
        // control.
        tap(box, box.tv);
        assertEquals(View.VISIBLE, close.getVisibility());

        // The same LayoutParams object is kept, so the reads after the drag see the margins the
        // drag wrote into it.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) box.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        drag(box, box.tv, 20, 30);
        assertEquals(left + 20, lp.leftMargin);
        assertEquals(top + 30, lp.topMargin);

        int width = box.text_parent.getWidth();
        // Dragging the scale handle 10 px to the right widens text_parent by the same 10 px. The
        // expected width is checked on its LayoutParams rather than on the measured width.
        drag(box, box.text_image_scale, 10, 0);
        assertEquals(width + 10, box.text_parent.getLayoutParams().width);

        // Tapping the already selected text opens the edit dialog, and the answer replaces the box
        // text.
        tap(box, box.tv);
        answer("改为第二题");
        assertEquals("改为第二题", box.getTv().getText().toString());

        // The close control removes the box from the container. The box was the only child, so the
        // container ends up empty.
        tap(box, close);
        assertEquals(0, boxes.getChildCount());
    }

    @Test
    public void tagIsDraggedAndDeleted() {
        // Tags are added through their own tool, and their delete control is tag_delete rather
        // than text_close.
        MyText tag = add(R.id.tv_add_tag, "优");
        tap(tag, tag.tag_box);
        assertEquals(View.VISIBLE, tag.tag_delete.getVisibility());
        int left = ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).leftMargin;
        drag(tag, tag.tag_box, 15, 5);
        assertEquals(left + 15, ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).leftMargin);
        tap(tag, tag.tag_delete);
        assertEquals(0, boxes.getChildCount());
    }

    /**
     * Clicks the tool view, answers the dialog it opens and returns the last child of the
     * container, which is the box just added.
     */
    MyText add(int tool, String text) {
        activity.findViewById(tool).performClick();
        answer(text);
        return (MyText) boxes.getChildAt(boxes.getChildCount() - 1);
    }

    void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The EditText is taken as the first child of the dialog's custom-view frame, so the
        // dialog must have been built with a custom view.
        EditText et = (EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        et.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive click posted to the main thread before the caller
        // inspects the box.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A zero-offset drag, which sends only a down and an up at the same point.
     */
    void tap(MyText box, View target) {
        drag(box, target, 0, 0);
    }

    /** Presses target's middle inside box, moves by dx, dy and lets go, as a finger would. */
    void drag(MyText box, View target, int dx, int dy) {
        int[] b = new int[2], t = new int[2];
        box.getLocationOnScreen(b);
        target.getLocationOnScreen(t);
        // These coordinates are relative to the box: the target's screen offset from the box plus
        // half the target's size. For example, a box at (100,200) and a 40x20 target at (130,210)
        // give (50,20).
        float x = t[0] - b[0] + target.getWidth() / 2f, y = t[1] - b[1] + target.getHeight() / 2f;
        send(box, MotionEvent.ACTION_DOWN, x, y);
        // A move event is sent only when there is an offset, so a tap stays a plain down and up
        // pair.
        if (dx != 0 || dy != 0) {
            send(box, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        send(box, MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(View box, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are set to now, with metaState 0. The event goes
        // to the box, not to the target, so the box's own touch dispatch routes it by coordinates.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
