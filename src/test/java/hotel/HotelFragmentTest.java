/*
 * Checks that HotelFragment lists a city's hotels in the order the server returns them, and that
 * tapping one starts DetailActivity with only the hotel's numeric id.
 */
package hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.app.Activities.UrlDetectorActivity;
import app.syvonix.com.R;

import base.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class HotelFragmentTest {

    @Test
    public void listsTheCitysHotelsAndOpensTheTappedOneById() {
        UrlDetectorActivity activity = HotelPages.open(HotelPages.SITE + "TehranHotels.html");
        RecyclerView list = HotelPages.cityList(activity);
        // Each text is followed by a newline, so three titles give three lines.
        assertEquals("هتل بزرگ آزادی\nهتل اسپیناس\nهتل آپارتمان مهر\n", HotelPages.texts(list));

        list.getChildAt(1).performClick();
        DetailActivity page = HotelPages.loaded(HotelPages.follow(activity, DetailActivity.class));
        // Row 1 carries id 102 and no name extra is sent, so the detail screen must load by id;
        // the title it shows proves that load worked.
        assertEquals(102, page.getIntent().getIntExtra(AppConstants.HOTEL_ID, 0));
        assertNull(page.getIntent().getStringExtra(AppConstants.HOTEL_NAME));
        assertEquals("هتل اسپیناس", ((TextView) page.findViewById(R.id.detail_tv_hotel_name)).getText().toString());
    }
}
