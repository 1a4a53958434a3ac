/*
 * Opens the rejected, waiting and accounting screens for fixed tracking codes. On each, the test
 * checks the title and that the copy button puts the code on the clipboard with the success toast.
 * It then builds these three screens and PendingReservation with an extra that is not JSON. There
 * the title must be empty, copying must give no toast, and the clipboard must stay empty.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Backend;

/** RejectedReservation, WaitingReservation and AccountingReservationActivity: the code and its copy. */
@RunWith(RobolectricTestRunner.class)
public class ReservationStatusScreensTest {

    /**
     * Clears earlier toasts first, so the success toast asserted here can only come from this
     * click. It then returns the clipboard's first item as text.
     */
    private static String copy(Activity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.toolbar_copy_code).performClick();
        assertEquals("کد پیگیری با موفقیت کپی شد", ShadowToast.getTextOfLatestToast());
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void titleShowsTheCodeAndCopyPutsItOnTheClipboard() {
        Activity rejected = Tracking.open("100005", RejectedReservation.class).get();
        assertEquals("کد پیگیری :100005", title(rejected));
        assertEquals("100005", copy(rejected));

        Activity waiting = Tracking.open("100007", WaitingReservation.class).get();
        assertEquals("کد پیگیری :100007", title(waiting));
        assertEquals("100007", copy(waiting));

        Activity accounting = Tracking.open("100006", AccountingReservationActivity.class).get();
        // The accounting screen's title puts a space after the colon, unlike the other two
        // screens.
        assertEquals("کد پیگیری : 100006", title(accounting));
        assertEquals("100006", copy(accounting));
    }

    @Test
    public void extraThatIsNotJsonLeavesTheTitleEmptyAndCopiesNothing() {
        Backend.start();
        // The same intent is reused for all four screen types, since it carries only the bad
        // extra.
        Intent notJson = new Intent().putExtra("object", "not json");
        for (Class<? extends Activity> type : java.util.List.of(RejectedReservation.class, WaitingReservation.class,
                AccountingReservationActivity.class, PendingReservation.class)) {
            Activity screen = Robolectric.buildActivity(type, notJson).setup().get();
            assertEquals("", title(screen));
            screen.findViewById(R.id.toolbar_copy_code).performClick();
            assertNull(ShadowToast.getTextOfLatestToast()); // no success claimed
            // Nothing is placed on the clipboard at all, not even an empty clip.
            assertFalse(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        }
    }
}
