/*
 * Checks how UrlDetectorActivity routes site links, through the HotelPages helpers. The bare site
 * and a single path segment without ".html" hand off to MainActivity and finish. A
 * "<City>Hotels.html" link stays open and hosts a HotelFragment for that city. A
 * "<City>Hotels/<Hotel>.html" link starts DetailActivity with name and city extras and finishes.
 * "Hotels.html", which names no city, leaves the activity open and empty.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.syvonix.com.R;

import base.AppConstants;

import hotel.HotelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class UrlDetectorActivityTest {

    @Test
    public void routesEmptyPathCityListAndHotelLinks() {
        UrlDetectorActivity home = HotelPages.open(HotelPages.SITE);
        HotelPages.follow(home, MainActivity.class);
        assertTrue(home.isFinishing());

        UrlDetectorActivity city = HotelPages.open(HotelPages.SITE + "KishHotels.html");
        // The city list is a fragment inside this activity, not a new screen, so the activity is
        // not expected to finish. The city comes from the file name before "Hotels":
        // "KishHotels.html" gives "Kish".
        HotelFragment list = (HotelFragment) city.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        assertEquals("Kish", list.getArguments().getString(AppConstants.EXTRA_HOTEL_NAME));
        assertTrue(HotelPages.texts(HotelPages.cityList(city)).contains("هتل داریوش"));

        UrlDetectorActivity hotel = HotelPages.open(HotelPages.SITE + "TehranHotels/AzadiHotel.html");
        DetailActivity page = HotelPages.loaded(HotelPages.follow(hotel, DetailActivity.class));
        assertTrue(hotel.isFinishing());
        // Both segments lose their suffix: "TehranHotels/AzadiHotel.html" gives name "Azadi" and
        // city "Tehran". The shown title then comes from the server's record for that pair.
        assertEquals("Azadi", page.getIntent().getStringExtra(AppConstants.HOTEL_NAME));
        assertEquals("Tehran", page.getIntent().getStringExtra(AppConstants.HOTEL_CITY));
        assertEquals("هتل بزرگ آزادی", ((TextView) page.findViewById(R.id.detail_tv_hotel_name)).getText().toString());
    }

    @Test
    public void linksNamingNoCityListOrHotelOpenNothing() {
        // The suffix is present but the city before it is empty, so nothing is started or attached
        // and the activity stays open.
        UrlDetectorActivity activity = HotelPages.open(HotelPages.SITE + "Hotels.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame));
        assertFalse(activity.isFinishing());

        // A lone segment without ".html" is handled like the bare site, not as a city.
        UrlDetectorActivity oneSegment = HotelPages.open(HotelPages.SITE + "Tehran");
        HotelPages.follow(oneSegment, MainActivity.class);
        assertTrue(oneSegment.isFinishing());
    }
}
