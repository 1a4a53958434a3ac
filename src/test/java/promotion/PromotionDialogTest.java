/*
 * Checks the promotion dialog on a hotel's detail screen. MainActivity first loads the promotions,
 * which are stored in the value getAddress reads. Opening Kish's first hotel then shows a
 * PromotionDialog with the promoted image. Reopening the page shows a new dialog once more, and a
 * third opening shows none, so the dialog appears as many times as its repeat count. NATIVE
 * graphics gives real bitmaps for showsImage.
 */
package promotion;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.app.Activities.MainActivity;
import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testing.Backend;
import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionDialogTest {

    @Test
    public void promotedHotelShowsItsImageAsManyTimesAsItsRepeat() {
        Backend.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting until the image name appears in the stored value makes sure the promotion is
        // saved before the detail page looks for it.
        Backend.await(() -> Application.getInstance().getAddress().contains("promo-kish.png"));

        DetailActivity detail = HotelPages.fromList("Kish", 0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof PromotionDialog && first.isShowing());
        ImageView image = first.findViewById(R.id.promotion_image);
        Backend.await(() -> HotelPages.showsImage(image.getDrawable(), "promo-kish.png"));
        first.dismiss();

        HotelPages.reopen(detail);
        Dialog second = ShadowDialog.getLatestDialog();
        // A different instance proves a new dialog was created on the second opening.
        assertNotSame(first, second);
        assertTrue(second instanceof PromotionDialog && second.isShowing());
        second.dismiss();

        HotelPages.reopen(detail);
        // The latest dialog is still the second one, so the third opening created none.
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
