/*
 * Test helpers that reach the app's hotel pages through site links under Robolectric. open builds
 * UrlDetectorActivity from a VIEW intent for a link. follow builds whatever activity a screen
 * started. loaded holds a DetailActivity until its hotel name shows and the main looper has run
 * on. byLink and fromList chain these three steps; fromList first taps a row of the city list.
 * texts and showsImage let a test check what a page shows, and the image checks compare pixels
 * with Bitmap.sameAs, which needs native graphics.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.app.Activities.UrlDetectorActivity;
import app.syvonix.com.R;

import hotelapi.HotelApiServer;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.robolectric.Robolectric;

/** Opens hotel pages the way the app joins them: a link, the city list, the page. */
public final class HotelPages {
    public static final String SITE = "https://www.stayfinder.example/";

    private HotelPages() {
    }

    /** UrlDetectorActivity built from the VIEW intent the host sends for a link. */
    public static UrlDetectorActivity open(String link) {
        Backend.start();
        // CATEGORY_BROWSABLE lets the intent resolve only to activities whose link filters declare
        // that category, as for a link tapped in a browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist as soon as this returns.
        return Robolectric.buildActivity(UrlDetectorActivity.class, view).setup().get();
    }

    /** Builds the activity the given one started, which must be of the given type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call reads
        // the next one. If nothing was started, the intent is null and the next line throws
        // NullPointerException.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Waits for the page's hotel, then for the loading frame's fade-out. */
    public static DetailActivity loaded(DetailActivity page) {
        // A non-empty hotel name is taken as the sign that the page has its data.
        Backend.await(() -> ((TextView) page.findViewById(R.id.detail_tv_hotel_name)).length() > 0);
        settle();
        return page;
    }

    /** The page of a hotel link such as /TehranHotels/AzadiHotel.html. */
    public static DetailActivity byLink(String city, String slug) {
        // slug is passed without the Hotel suffix; the suffix is appended here.
        return loaded(follow(open(SITE + city + "Hotels/" + slug + "Hotel.html"), DetailActivity.class));
    }

    /** The city list of a /{City}Hotels.html link. */
    public static RecyclerView cityList(UrlDetectorActivity activity) {
        RecyclerView list = activity.findViewById(R.id.hotel_list);
        Backend.await(() -> list.getChildCount() > 0);
        return list;
    }

    /** The city's list, its n-th hotel tapped, that hotel's page loaded. */
    public static DetailActivity fromList(String city, int index) {
        UrlDetectorActivity activity = open(SITE + city + "Hotels.html");
        // getChildAt sees only rows that are laid out. An index past them gives null, and
        // performClick then throws NullPointerException.
        cityList(activity).getChildAt(index).performClick();
        return loaded(follow(activity, DetailActivity.class));
    }

    /** The same page opened again, as the list opens it. */
    public static DetailActivity reopen(DetailActivity page) {
        // Builds a second DetailActivity from the first one's intent, extras included, so it asks
        // for the same hotel; the first instance is not finished.
        return loaded(Robolectric.buildActivity(DetailActivity.class, page.getIntent()).setup().get());
    }

    /** Runs the main looper half a second on, for layout and short delays. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Every text the view and its children show, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Walks depth first in child order, and hidden views count too; a Button is a TextView, so
        // its label is included.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Whether the drawable shows the stand-in server's image of that name (native graphics). */
    public static boolean showsImage(Drawable drawable, String name) {
        try (InputStream in = HotelApiServer.class.getResourceAsStream("images/" + name)) {
            Bitmap expected = BitmapFactory.decodeStream(in);
            // sameAs is true only for equal size, config and pixels, so a scaled copy of the same
            // picture does not match.
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the drawable shows the app's drawable resource (native graphics). */
    public static boolean showsImage(Drawable drawable, Activity activity, int resId) {
        // The cast throws ClassCastException for a resource that isn't a BitmapDrawable, such as a
        // vector, instead of returning false.
        Bitmap expected = ((BitmapDrawable) activity.getDrawable(resId)).getBitmap();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }
}
