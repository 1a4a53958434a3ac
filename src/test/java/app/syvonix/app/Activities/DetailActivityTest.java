/*
 * Drives DetailActivity through the HotelPages helpers against the test Backend. The helpers reach
 * a hotel by link, by list position, by following an opened page, or by reopening a page. The
 * tests check the rendered hotel fields, the five image slots, the tabs, and the path for an
 * unknown hotel. They also check the favourite heart in the UI and in the server's stored list,
 * and the share chooser. Checks that depend on later loading or server state go through
 * Backend.await instead of a single assert.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.syvonix.app.Core.Application;
import app.syvonix.com.R;

import base.AppConstants;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;
import testing.HotelPages;

/**
 * NATIVE graphics mode makes Robolectric render real bitmaps, which the drawable checks through
 * HotelPages.showsImage work on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailActivityTest {

    /**
     * Reads a TextView's current text by id; the id must belong to a TextView or the cast fails.
     */
    private static String text(DetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHotelWithImagesAndTabsOnAbout() {
        DetailActivity page = HotelPages.byLink("Tehran", "Azadi");
        assertEquals("هتل بزرگ آزادی", text(page, R.id.detail_tv_hotel_name));
        assertEquals("تهران، بزرگراه چمران، خیابان یمن", text(page, R.id.detail_tv_hotel_address));
        assertEquals("★★★★★", text(page, R.id.detail_rt_hotel_rate));
        assertEquals("تا 15% تخفیف", text(page, R.id.item_better_hotel_tv_off_percent));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_off).getVisibility());
        assertEquals("+3 تصویر دیگر", text(page, R.id.detail_text_more_images)); // 8 images, 5 in slots
        // The slots are filled in this order, so slot i is expected to show image i + 2. The first
        // slot shows azadi-2.png and the fifth shows azadi-6.png.
        int[] slots = {R.id.detail_image_one, R.id.detail_image_two, R.id.detail_image_three,
                R.id.detail_image_four, R.id.detail_image_five};
        for (int i = 0; i < slots.length; i++) {
            ImageView slot = page.findViewById(slots[i]);
            String image = "azadi-" + (i + 2) + ".png";
            // Each slot is checked through Backend.await rather than asserted once; slot is
            // effectively final, so the lambda can capture it.
            Backend.await(() -> HotelPages.showsImage(slot.getDrawable(), image));
        }
        TabLayout tabs = page.findViewById(R.id.frg_detail_tab);
        assertEquals(3, tabs.getTabCount());
        // The tab labels come from custom TextViews, not from the tabs' own text.
        assertEquals("نظرات کاربران", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("امکانات هتل", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("درباره هتل", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        // Item 2 is the last tab, so the page opens on the about tab rather than on the first one.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        // The loading frame must be hidden once the hotel has been shown.
        assertEquals(View.GONE, page.findViewById(R.id.frame_loading).getVisibility());
    }

    @Test
    public void emptyDiscountHidesItsFrameAndEmptyStarShowsNoStars() {
        // fromList takes the hotel at the given position in the city's list; position 1 has an
        // empty discount.
        DetailActivity espinas = HotelPages.fromList("Tehran", 1);
        assertEquals(View.GONE, espinas.findViewById(R.id.fl_off).getVisibility());
        // An empty discount hides only the discount frame; the star row of this hotel is still
        // filled.
        assertEquals("★★★★★", text(espinas, R.id.detail_rt_hotel_rate));

        DetailActivity mehr = HotelPages.fromList("Tehran", 2);
        // An empty star value renders as an empty string, not as zero stars drawn.
        assertEquals("", text(mehr, R.id.detail_rt_hotel_rate));
        assertEquals("تا 10% تخفیف", text(mehr, R.id.item_better_hotel_tv_off_percent));
    }

    @Test
    public void withoutTheHotelImagesOpenNoGalleryAndTheServersMessageClosesThePage() {
        // The link points to a hotel page the server does not know, so the detail screen opens
        // without hotel data.
        DetailActivity page = HotelPages.follow(HotelPages.open(HotelPages.SITE + "TehranHotels/NowhereHotel.html"),
                DetailActivity.class);
        page.findViewById(R.id.detail_image_one).performClick();
        // With no images loaded, tapping the first slot adds no gallery fragment to
        // dashboard_frame.
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame));

        // The page closes after the server's answer arrives, so the test waits for isFinishing
        // before reading the toast.
        Backend.await(page::isFinishing);
        assertEquals("هتل مورد نظر پیدا نشد", ShadowToast.getTextOfLatestToast());
        // No tabs are ever built for a hotel that was not found.
        assertEquals(0, ((TabLayout) page.findViewById(R.id.frg_detail_tab)).getTabCount());
    }

    @Test
    public void favouriteAsksToLogInWhenLoggedOut() {
        // No login is set up here, so the app is in its logged-out state.
        DetailActivity page = HotelPages.fromList("Kish", 0);
        page.findViewById(R.id.toolbar_img_favorite).performClick();
        assertEquals("لطفا وارد حساب کاربری خود شوید!", ShadowToast.getTextOfLatestToast());
        // The heart keeps its empty drawable, because the tap only shows the login prompt.
        assertTrue(HotelPages.showsImage(page.findViewById(R.id.toolbar_img_favorite).getBackground(), page, R.drawable.ic_heart));
    }

    /** The user's favourites as the server holds them. */
    private static String favouritesOf(String user) {
        try (InputStream in = new URL(AppConstants.BASE_URL + AppConstants.API_PATH
                + "json/appuserFavoriteHotels?userCode=" + user).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void favouriteTogglesOnTheServerAndLoadsWhenThePageOpens() {
        // The session value is the user code that favouritesOf queries, so the UI toggles and the
        // server reads refer to the same user.
        Application.getInstance().setLoggedIn(true);
        Application.getInstance().setSession("7105");
        DetailActivity page = HotelPages.fromList("Tehran", 2);
        View heart = page.findViewById(R.id.toolbar_img_favorite);
        assertTrue(HotelPages.showsImage(heart.getBackground(), page, R.drawable.ic_heart));

        heart.performClick();
        assertEquals("به علاقه مندی ها اضافه شد", ShadowToast.getTextOfLatestToast());
        assertTrue(HotelPages.showsImage(heart.getBackground(), page, R.drawable.ic_heart_filled));
        // The hotel at Tehran position 2 must appear in the server's list with id 103.
        Backend.await(() -> favouritesOf("7105").contains("\"id\":103"));

        // A reopened page starts from scratch, so a filled heart there can only come from the
        // favourites loaded when the page opens.
        DetailActivity again = HotelPages.reopen(page);
        View storedHeart = again.findViewById(R.id.toolbar_img_favorite);
        Backend.await(() -> HotelPages.showsImage(storedHeart.getBackground(), again, R.drawable.ic_heart_filled));

        storedHeart.performClick();
        assertTrue(HotelPages.showsImage(storedHeart.getBackground(), again, R.drawable.ic_heart));
        // Removing the favourite leaves the server holding an empty JSON array, exactly "[]".
        Backend.await(() -> favouritesOf("7105").equals("[]"));
    }

    @Test
    public void shareOffersTheHotelsLinkInAChooser() {
        DetailActivity page = HotelPages.fromList("Tehran", 0);
        page.findViewById(R.id.toolbar_img_share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the hotel name and a fixed phrase, then a newline, then the hotel's
        // page link.
        assertEquals("هتل بزرگ آزادی را در StayFinder مشاهده کنید !\nhttps://www.stayfinder.example/TehranHotels/AzadiHotel.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing leaves the detail page open.
        assertFalse(page.isFinishing());
    }
}
