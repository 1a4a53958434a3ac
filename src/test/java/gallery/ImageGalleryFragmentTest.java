/*
 * Opens Tehran's Azadi page by link, taps the fourth image on the detail page, and checks that the
 * gallery fragment placed in dashboard_frame shows the hotel's title and loads the expected image.
 * NATIVE graphics mode gives real bitmaps, so HotelPages.showsImage can compare the decoded
 * drawable.
 */
package gallery;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testing.Backend;
import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGalleryFragmentTest {

    @Test
    public void tappedImageOpensTheGalleryOnThatImage() {
        DetailActivity detail = HotelPages.byLink("Tehran", "Azadi");
        detail.findViewById(R.id.detail_image_four).performClick();
        HotelPages.settle();
        ImageGalleryFragment gallery = (ImageGalleryFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        assertEquals("هتل بزرگ آزادی", ((TextView) gallery.getView().findViewById(R.id.gallery_title)).getText().toString());
        ImageView image = gallery.getView().findViewById(R.id.gallery_image);
        // The image loads asynchronously, so the looper runs until detail_image_four's tap has
        // brought up "azadi-5.png".
        Backend.await(() -> HotelPages.showsImage(image.getDrawable(), "azadi-5.png"));
    }
}
