/*
 * Taps the map button on Kish's Toranj page and checks that the MapFragment placed in
 * dashboard_frame shows the hotel's title and its two coordinates joined by ", ".
 */
package map;

import static org.junit.Assert.assertEquals;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Test
    public void mapButtonShowsTheHotelsTitleAndCoordinates() {
        DetailActivity detail = HotelPages.byLink("Kish", "Toranj");
        detail.findViewById(R.id.detail_btn_map).performClick();
        HotelPages.settle();
        MapFragment map = (MapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        assertEquals("هتل ترنج\n26.545, 53.976\n", HotelPages.texts(map.getView()));
    }
}
