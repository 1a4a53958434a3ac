/*
 * Opens CompletedReservation for tracking code 100004 through Tracking and checks its title. It
 * then checks the intent started by each of the three buttons. The voucher and factor buttons each
 * view a page under the app.baseUrl system property. The share button offers the voucher link
 * inside a chooser. Each click is read back with getNextStartedActivity right away, because that
 * call takes the next queued intent in order.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompletedReservationTest {

    @Test
    public void voucherAndFactorOpenInTheBrowserAndShareOffersTheVoucherLink() {
        CompletedReservation screen = Tracking.open("100004", CompletedReservation.class).get();
        // The pages are built from the configured base URL, so the test follows whatever backend
        // the build points at.
        String pages = System.getProperty("app.baseUrl") + "app/public/new_voucher/";
        // The title is the fixed label joined to the code with no space between them.
        assertEquals("کد پیگیری :100004", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        screen.findViewById(R.id.btn_get_voucher).performClick();
        Intent voucher = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, voucher.getAction());
        // The code is passed as the cid query parameter, e.g. cid=100004.
        assertEquals(pages + "roomer_voucher.php?cid=100004", voucher.getDataString());

        screen.findViewById(R.id.btn_get_factor).performClick();
        Intent factor = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, factor.getAction());
        assertEquals(pages + "roomer_factor.php?cid=100004", factor.getDataString());

        screen.findViewById(R.id.btn_share_voucher).performClick();
        // Share does not send directly; it starts a chooser, and the real ACTION_SEND intent rides
        // in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pages + "roomer_voucher.php?cid=100004", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
