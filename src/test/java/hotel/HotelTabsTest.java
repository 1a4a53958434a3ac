/*
 * Selects each tab on a hotel's detail screen and reads the texts on the page that tab shows:
 * comments at 0, options at 1, description at 2. page looks through all of the activity's
 * fragments for one of the given type and requires its view to be shown, so a page that exists but
 * is not on screen fails the check.
 */
package hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.com.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class HotelTabsTest {

    /** What the tab's page shows once the tab is selected. */
    private static String page(DetailActivity detail, int tab, Class<? extends Fragment> type) {
        ((TabLayout) detail.findViewById(R.id.frg_detail_tab)).getTabAt(tab).select();
        // settle lets the tab selection and page change finish before the fragments are read.
        HotelPages.settle();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View view = fragment.getView();
                assertTrue(view.isShown());
                return HotelPages.texts(view);
            }
        }
        // Reached only when no fragment of the type exists; the failure names the missing class.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void tabsShowTheHotelsCommentsOptionsAndDescription() {
        DetailActivity detail = HotelPages.byLink("Tehran", "Azadi");
        // Only the first two comments are fixed, so the check allows more comments after them.
        assertTrue(page(detail, 0, CommentsHotelFragment.class).startsWith(
                "مریم\nاتاق‌ها تمیز و کارکنان بسیار مودب بودند.\nحسین\nصبحانه عالی بود، پارکینگ کمی شلوغ بود.\n"));
        assertEquals("اینترنت رایگان\nاستخر\nپارکینگ\nرستوران\nصبحانه رایگان\nباشگاه ورزشی\n",
                page(detail, 1, OptionHotelFragment.class));
        assertEquals("هتلی پنج ستاره در شمال تهران با چشم‌انداز رشته‌کوه البرز و دسترسی آسان به بزرگراه‌ها.\n",
                page(detail, 2, AboutHotelFragment.class));
    }
}
