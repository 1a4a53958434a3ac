/*
 * Opens Tehran's hotel at index 1, then ReserveFragment from the reserve button. The form shows
 * the hotel's title with empty date fields. A send with fields missing is refused by a toast that
 * lists them and starts nothing. With every field filled, the reservation is posted and
 * PendingReservation starts with the server's reservation JSON in the "object" extra.
 */
package reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.app.Activities.PendingReservation;
import app.syvonix.com.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import testing.Backend;
import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class ReserveFragmentTest {

    private static String text(ReserveFragment reserve, int id) {
        return ((TextView) reserve.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheReservationAndOpensPendingReservation() throws JSONException {
        DetailActivity detail = HotelPages.fromList("Tehran", 1);
        detail.findViewById(R.id.detail_btn_reserve).performClick();
        HotelPages.settle();
        ReserveFragment reserve = (ReserveFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        assertEquals("هتل اسپیناس", text(reserve, R.id.reserve_hotel_title));
        // Both dates start empty, so the first send is missing all four required values.
        assertEquals("", text(reserve, R.id.reserve_dates));
        assertEquals("", text(reserve, R.id.reserve_check_in));

        reserve.getView().findViewById(R.id.reserve_btn_send).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // One toast names every missing field, in the order the form shows them.
        assertEquals("لطفا این موارد را وارد کنید: تاریخ ورود، تاریخ خروج، نام مسافر، شماره موبایل",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        ((TextView) reserve.getView().findViewById(R.id.reserve_check_in)).setText("1403-05-10");
        ((TextView) reserve.getView().findViewById(R.id.reserve_check_out)).setText("1403-05-13");
        ((TextView) reserve.getView().findViewById(R.id.reserve_passenger_name)).setText("نرگس آزمون");
        ((TextView) reserve.getView().findViewById(R.id.reserve_passenger_mobile)).setText("09129990009");
        reserve.getView().findViewById(R.id.reserve_btn_send).performClick();
        // Sending is asynchronous. Waiting with peek keeps the intent queued for the get on the
        // next line.
        Backend.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PendingReservation.class.getName(), started.getComponent().getClassName());
        JSONObject reservation = new JSONObject(started.getStringExtra("object"));
        assertEquals("pendingReservation", reservation.getJSONObject("reservationStatus").getString("status"));
        // The reply's hotelNameFa lacks the leading word that the fragment's title shows.
        assertEquals("اسپیناس", reservation.getJSONObject("reservationInfo").getString("hotelNameFa"));
        // Three nights follows from the check-in and check-out values being three days apart, so
        // the server derives the count from the dates.
        assertEquals(3, reservation.getJSONObject("reservationInfo").getInt("numberOfNights"));
        assertEquals("نرگس آزمون", reservation.getJSONObject("passengerInfo").getString("passengerName"));
    }
}
