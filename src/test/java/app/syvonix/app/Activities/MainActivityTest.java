/*
 * Checks MainActivity after a full create/start/resume with the test Backend running. The
 * dashboard fragment must fill its frame. Back must exit only on a second press within two
 * seconds, and exiting stores zero room and guest counts. Looper time is advanced with idleFor to
 * land on either side of the two-second window.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import fragments.DashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The backend is started before the activity is built, so any requests made while the
        // activity sets up have a server to reach.
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsDashboardInItsFrame() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame) instanceof DashboardFragment);
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndStoresZeroCounts() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 1500 ms of main-looper time keeps the second press inside the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // The stored counts are five zeros, each followed by a comma, including a trailing comma.
        assertEquals("0,0,0,0,0,", Application.getInstance().getRoomCounts());
        assertEquals("0,0,0,0,0,", Application.getInstance().getGuestCounts());
    }

    @Test
    public void backAfterTwoSecondsWarnsAgain() {
        activity.onBackPressed();
        // 2100 ms passes the two-second window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The toast record is cleared, so the toast asserted below can only come from the second
        // press.
        ShadowToast.reset();

        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
    }
}
