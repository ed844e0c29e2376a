/*
 * Tests custom views and dialogs under Robolectric: the tab buttons, including two NavigButton
 * subclasses, plus the list, alert and tips dialogs. Each test builds its view on the shared
 * activity field, drives it with clicks or setters, and checks visible state. Drawables are
 * identified by getCreatedFromResId, since Robolectric records which resource a drawable came
 * from. Dialogs are shown and the main looper drained before their views are read.
 */
package com.briretix.student.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briretix.student.lib.R;
import com.briretix.student.lib.view.dialog.SimplealertDialog;
import com.briretix.student.lib.view.dialog.SimplelistDialog;
import com.briretix.student.lib.view.dialog.TipsDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void tabButtonsSwitchIconAndColourWhenCheckedAndShowTheBadge() {
        // Gives text, unchecked and checked icons, and unchecked and checked colours, so each
        // checked state can be told apart.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nb_text, "首页")
                .addAttribute(R.attr.nb_img, "@drawable/shape_dot")
                .addAttribute(R.attr.nb_imgChecked, "@drawable/shape_square")
                .addAttribute(R.attr.nb_textColor, "#757575")
                .addAttribute(R.attr.nb_textColorChecked, "#1E88E5").build();
        // Both subclasses must act like NavigButton for the same attributes, so one set of checks
        // covers all three classes.
        for (NavigButton b : Arrays.asList(new NavigButton(activity, attrs),
                new NavigButtonCircle(activity, attrs), new NavigButtonSmallIcon(activity, attrs))) {
            TextView text = b.view.findViewById(R.id.text);
            assertEquals("首页", text.getText().toString());
            // Unchecked at first, so the image comes from nb_img.
            assertEquals(R.drawable.shape_dot, shadowOf(b.getImg().getDrawable()).getCreatedFromResId());
            b.setChecked(true);
            assertTrue(b.getChecked());
            assertEquals(R.drawable.shape_square, shadowOf(b.getImg().getDrawable()).getCreatedFromResId());
            // Checked text takes nb_textColorChecked, and unchecking goes back to nb_textColor.
            assertEquals(Color.parseColor("#1E88E5"), text.getCurrentTextColor());
            b.setChecked(false);
            assertEquals(Color.parseColor("#757575"), text.getCurrentTextColor());
            // The remind badge is shown and hidden by showNews, switching between VISIBLE and
            // GONE.
            View remind = b.view.findViewById(R.id.remind);
            b.showNews(true);
            assertEquals(View.VISIBLE, remind.getVisibility());
            b.showNews(false);
            assertEquals(View.GONE, remind.getVisibility());
        }
    }

    @Test
    public void tabButtonBuiltInCodeSwitchesItsIconWhenChecked() {
        // Built without attributes, so the icons must be given in code.
        NavigButton b = new NavigButton(activity);
        // Index 0 is the unchecked icon and index 1 the checked one, as the asserts below show.
        b.setImgRes(new int[]{R.drawable.shape_dot, R.drawable.shape_square});
        b.setChecked(true);
        assertEquals(R.drawable.shape_square, shadowOf(b.getImg().getDrawable()).getCreatedFromResId());
        b.setChecked(false);
        assertEquals(R.drawable.shape_dot, shadowOf(b.getImg().getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listDialogReportsTheTappedRow() {
        SimplelistDialog dialog = new SimplelistDialog(activity);
        // A one-element array lets the lambda record the tapped index.
        int[] tapped = {-1};
        dialog.setOnClickListener(i -> tapped[0] = i);
        dialog.setData(Arrays.asList("移除学生", "重置密码"));
        dialog.show();
        // Lets the dialog lay out its list before a row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.content);
        // Tapping row 1 ("重置密码") must pass index 1 to the listener and dismiss the dialog.
        shadowOf(list).performItemClick(1);
        assertEquals(1, tapped[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertOkCallsTheListenerOrElseCloses() {
        // Title and button come from string resources, and the message is passed as text.
        SimplealertDialog dialog = new SimplealertDialog(activity, R.string.views_tip, "支付失败", R.string.views_ok);
        boolean[] ok = {false};
        dialog.setOnClickListener(() -> ok[0] = true);
        dialog.show();
        TextView button = dialog.findViewById(R.id.ok);
        // With a listener set, OK only calls it; the dialog stays open.
        button.performClick();
        assertTrue(ok[0]);
        assertTrue(dialog.isShowing());
        // Without a listener, OK dismisses the dialog instead.
        dialog.setOnClickListener(null);
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipsDialogShowsItsMessageAndConfirms() {
        // newInstance sits on the Kotlin companion object and is typed more broadly, hence the
        // cast.
        TipsDialogFragment tips = (TipsDialogFragment) TipsDialogFragment.Companion.newInstance("已保存");
        boolean[] confirmed = {false};
        tips.setOnConfirm(() -> {
            confirmed[0] = true;
            // The Kotlin callback returns Unit, so a Java lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        tips.show(activity.getSupportFragmentManager(), "tips");
        // Runs the fragment transaction so tvMessage and tvConfirm exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", tips.tvMessage.getText().toString());
        tips.tvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        // Confirm must both call onConfirm and remove the fragment.
        assertFalse(tips.isAdded());
    }
}
