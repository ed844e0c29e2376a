/*
 * Drives NavgationActivity the way a caller would. Companion.showActivity is called from a plain
 * Activity with a navigation id and a bundle, and the Intent it starts is captured through
 * Robolectric's shadow and used to build the screen. One test expects a visible
 * PrivacyListFragment carrying the bundle's title as the host's primary fragment; the other passes
 * a non-destination id and expects the activity to finish.
 */
package com.briretix.student.lib.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.briretix.student.lib.R;
import com.briretix.student.lib.mine.PrivacyListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavgationActivityTest {
    /**
     * Returns the fully set-up activity; the "title" put here is what the first test reads back
     * from the destination's arguments.
     */
    private NavgationActivity open(int navId) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NavgationActivity.Companion.showActivity(caller, navId, bundle);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NavgationActivity.class, started).setup().get();
    }

    @Test
    public void showActivityOpensTheDestinationWithTheBundle() {
        NavgationActivity activity = open(R.id.privacyListFragment);

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof PrivacyListFragment);
        assertTrue(shown.isVisible());
        assertEquals("隐私", shown.getArguments().getString("title"));
    }

    @Test
    public void anIdOutsideTheGraphClosesTheScreen() {
        // The host's own container id is passed as the destination, and the activity is expected
        // to react by finishing.
        assertTrue(open(R.id.nav_host_fragment).isFinishing());
    }
}
