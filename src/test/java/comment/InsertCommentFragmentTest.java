/*
 * Drives InsertCommentFragment from a hotel's detail screen. An empty comment is refused with a
 * toast, and the same fragment stays in dashboard_frame. A filled comment is posted, confirmed by
 * a toast, and the fragment removes itself. After the detail page is reopened, the comments tab
 * lists the new text.
 */
package comment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.syvonix.app.Activities.DetailActivity;
import app.syvonix.com.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;
import testing.HotelPages;

@RunWith(RobolectricTestRunner.class)
public class InsertCommentFragmentTest {

    @Test
    public void emptyCommentIsRefusedAndASentOneShowsWhenThePageLoadsAgain() {
        // Opens the Kish list and taps the item at index 1.
        DetailActivity detail = HotelPages.fromList("Kish", 1);
        detail.findViewById(R.id.frg_comment_fl_insert_comment).performClick();
        HotelPages.settle();
        InsertCommentFragment insert = (InsertCommentFragment) detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        insert.getView().findViewById(R.id.comment_btn_send).performClick();
        Backend.await(() -> "متن نظر خالی است".equals(ShadowToast.getTextOfLatestToast()));
        HotelPages.settle();
        // assertSame proves the refusal leaves the very same fragment instance in place, neither
        // replaced nor popped.
        assertSame(insert, detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame));

        ((TextView) insert.getView().findViewById(R.id.comment_text)).setText("ساحل ترنج بسیار تمیز بود");
        insert.getView().findViewById(R.id.comment_btn_send).performClick();
        Backend.await(() -> "نظر شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        HotelPages.settle();
        // An empty container after success shows the fragment was removed.
        assertNull(detail.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame));

        // The new comment is looked for only after reopening, when the detail page loads its data
        // again. Tab 0 holds the comments.
        DetailActivity again = HotelPages.reopen(detail);
        ((TabLayout) again.findViewById(R.id.frg_detail_tab)).getTabAt(0).select();
        HotelPages.settle();
        assertTrue(HotelPages.texts(again.findViewById(R.id.viewpager)).contains("ساحل ترنج بسیار تمیز بود"));
    }
}
