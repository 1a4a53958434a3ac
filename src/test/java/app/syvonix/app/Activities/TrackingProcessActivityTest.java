/*
 * Checks how TrackingProcessActivity routes a tracking link. Each code the server knows leads to
 * the screen for its status, with the reservation JSON in the "object" extra. An unknown code
 * shows a toast and starts nothing. A link with no code, or an intent with no data, finishes the
 * activity during setup. Every test first starts Backend, directly or through Tracking.open, so
 * the app reads this server's URL.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class TrackingProcessActivityTest {

    @Test
    public void linkOpensTheScreenOfEachStatus() throws Exception {
        // Each row pairs a code the server knows with the screen its status is expected to open.
        Object[][] cases = {{"100001", PendingReservation.class}, {"100002", PendingPayment.class},
                {"100004", CompletedReservation.class}, {"100005", RejectedReservation.class},
                {"100006", AccountingReservationActivity.class}, {"100007", WaitingReservation.class}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = Tracking.open((String) c[0], (Class<? extends Activity>) c[1]).get();
            // Matching trackingCode shows the screen got the record for this link, not just some
            // reservation of the right status.
            assertEquals(c[0], new JSONObject(screen.getIntent().getStringExtra("object")).getString("trackingCode"));
        }
    }

    @Test
    public void unknownCodeShowsWrongCodeToastAndOpensNothing() {
        Backend.start();
        Activity tracking = Robolectric.buildActivity(TrackingProcessActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://track.stayfinder.example/999999"))).setup().get();

        // The toast appears only after the server replies, so the looper runs until one is shown.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("کد پیگیری وارد شده اشتباه می باشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tracking).getNextStartedActivity());
    }

    @Test
    public void linkWithoutACodeClosesTheScreen() {
        Backend.start();
        // Two inputs are tried: a link with an empty path, and an intent with no data at all. Both
        // are checked straight after setup, with no wait, so the activity must finish during its
        // own creation.
        for (Intent link : new Intent[] {new Intent(Intent.ACTION_VIEW, Uri.parse("https://track.stayfinder.example/")),
                new Intent()}) {
            Activity tracking = Robolectric.buildActivity(TrackingProcessActivity.class, link).setup().get();
            assertTrue(tracking.isFinishing());
            assertNull(shadowOf(tracking).getNextStartedActivity());
        }
    }
}
