/*
 * Writes each parcelable model to a Parcel and reads it back through its CREATOR, checking that
 * every field survives. This holds only while writeToParcel and the creator handle the fields in
 * the same order.
 */
package app.syvonix.app.DataModels;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataModelsTest {

    private static <T> T roundTrip(Parcelable model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; without it the creator would start reading after
        // the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsSurviveAParcelRoundTrip() {
        CityModel city = roundTrip(new CityModel("کیش", 7, "KIH"), CityModel.CREATOR);
        assertEquals("کیش", city.getName());
        assertEquals(7, city.getId());
        assertEquals("KIH", city.getCode());

        assertEquals("هتل", roundTrip(new HotelGroupsModel("هتل"), HotelGroupsModel.CREATOR).getName());
    }
}
