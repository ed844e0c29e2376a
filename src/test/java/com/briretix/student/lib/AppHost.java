/*
 * Runs the app's whole start under Robolectric and prints what each screen shows, for a person to
 * read; it asserts nothing. The launcher is built, its consent is agreed and the login comes from
 * system properties. The started intents are followed, through the organisation chooser when the
 * login asks for one, up to MainActivity. Then the navigation, each visible screen and any showing
 * dialog, popup or next activity are printed. print lays the window out and hands the view to
 * walk; walk skips the views collected in screens, so the navigation's printout leaves out the
 * screens it holds. texts flattens a row or a tab into one line.
 */
package com.briretix.student.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.login.ChooseOrgActivity;
import com.briretix.student.lib.login.Login;
import com.briretix.student.lib.view.NavigButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The app in its host, as a device starts it: the server stand-in in-process on a free port, the
 * launcher (login.Login) with the privacy consent accepted, a login with -Dlogin / -Dpassword (default
 * student01/stud123; the first organisation when asked), as a pad with -Dpad=true, else as a phone.
 * Prints the login screen, then the activity, the navigation and the first screen that open.
 * Run: mvn -q test -Dtest=AppHost -Dlogin=teacher01 -Dpassword=teach123 -Dpad=true
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost extends StandInTest {
    /** The screens' views, printed apart from the navigation that holds them. */
    private final Set<View> screens = new HashSet<>();

    @Test
    public void run() throws Exception {
        // The qualifier is set before any activity is built, so every activity below inflates with
        // the wide landscape configuration.
        if (Boolean.getBoolean("pad"))
            RuntimeEnvironment.setQualifiers("sw800dp-land");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The consent is a DialogFragment under this tag; the cast and getDialog throw if the
        // launcher did not show it.
        DialogFragment consent = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("accept_privacy_policy");
        print("privacy consent", consent.getDialog().getWindow().getDecorView());
        // Idling after the tap runs the work the launcher posted to the main looper once consent
        // was given, before the form is read.
        consent.getView().findViewById(R.id.agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("login screen " + login.getClass().getName(), login.getWindow().getDecorView());

        ((EditText) login.findViewById(R.id.et_login_name)).setText(System.getProperty("login", "student01"));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password", "stud123"));
        login.findViewById(R.id.btn_login).performClick();
        // The login request is answered from the server's thread, so started polls the looper
        // until the launcher has started its next activity.
        Intent next = started(login);
        // A login name that matches several organisations makes the launcher start the chooser
        // instead of MainActivity.
        if (next.getComponent().getClassName().equals(ChooseOrgActivity.class.getName())) {
            ChooseOrgActivity orgs = Robolectric.buildActivity(ChooseOrgActivity.class, next).setup().get();
            print("activity " + orgs.getClass().getName(), orgs.getWindow().getDecorView());
            RecyclerView list = orgs.findViewById(R.id.recycler);
            // Row 0 is the first organisation laid out by setup; it is checked and then confirmed.
            list.getChildAt(0).findViewById(R.id.check_iv).performClick();
            orgs.findViewById(R.id.sure).performClick();
            // Robolectric does not deliver results on its own; this hands the chooser's result
            // code and intent to the launcher, which then starts the next activity.
            shadowOf(login).receiveResult(next, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
            next = started(login);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A fixed wait rather than a condition: 25 rounds of 20 ms give the start's requests about
        // half a second; answers that arrive later are not printed.
        for (int i = 0; i < 25; i++) {   // the start's requests answer from the server's thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== activity " + main.getClass().getName() + (AppLike.getAppLike().isPad() ? " (pad)" : " (phone)"));
        // The navigation fragment sits in fl_navigation and can be absent, hence the null check
        // before printing it.
        Fragment navigation = main.getSupportFragmentManager().findFragmentById(R.id.fl_navigation);
        // Screens are collected before anything is printed, so that walking the navigation's view
        // leaves them out and each one is printed once under its own title.
        for (Fragment screen : main.getSupportFragmentManager().getFragments())
            if (screen != navigation && screen.isVisible())
                screens.add(screen.getView());
        if (navigation != null)
            print("navigation " + navigation.getClass().getName(), navigation.getView());
        for (Fragment screen : main.getSupportFragmentManager().getFragments())
            if (screens.contains(screen.getView()))
                print("screen " + screen.getClass().getName(), screen.getView());
        // Only a dialog that is still showing is printed; a dismissed latest dialog is ignored.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            print("dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        if (shadowOf(main).peekNextStartedActivity() != null)
            System.out.println("== then starts " + shadowOf(main).peekNextStartedActivity());
        // Popups are tracked at the application level, so this finds one shown by any screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing())
            print("popup", popup.getContentView());
    }

    /**
     * peek only looks, while getNextStartedActivity takes the intent off the queue, so a later
     * call waits for a newer start.
     */
    private static Intent started(Activity from) throws InterruptedException {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays the window out at the screen's size (so that lists make their rows), then prints view. */
    private void print(String title, View view) {
        View root = view.getRootView();
        // The root is measured at exactly the display's size; without a measure and layout pass a
        // RecyclerView has no children and its rows would print empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        System.out.println("== " + title);
        walk(view);
    }

    /** The visible texts (an empty field's hint in brackets), list rows, tabs and web pages under view. */
    private void walk(View view) {
        // A view that is not VISIBLE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof WebView) {
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // The count is the adapter's item count, but only the children laid out in the window
            // are printed, so a long list prints fewer rows than it reports.
            System.out.println("  list of " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + " rows:");
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                System.out.println("    - " + row);
            }
        } else if (view instanceof NavigButton) {
            // A tab is printed as one line of its texts, with its checked state, instead of being
            // walked as an ordinary group.
            StringBuilder tab = new StringBuilder();
            texts(view, tab);
            System.out.println("  tab " + tab + (((NavigButton) view).getChecked() ? " (checked)" : ""));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; a TextView with neither text nor hint
            // prints nothing.
            if (text.getText().length() > 0)
                System.out.println("  " + text.getText());
            else if (text.getHint() != null)
                System.out.println("  [" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            // Children that are collected screens are skipped here and printed separately by run.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!screens.contains(((ViewGroup) view).getChildAt(i)))
                    walk(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Appends every non-empty visible text under view in layout order, joined with " | "; a
     * TextView with empty text adds nothing.
     */
    private static void texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.append(into.length() > 0 ? " | " : "").append(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
    }
}
