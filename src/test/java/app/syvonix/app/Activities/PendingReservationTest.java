/*
 * Follows PendingReservation for a newly created pendingReservation code. The test checks the
 * title and the minute countdown, and that copying puts the code on the clipboard. When the
 * server's status has changed, the next time-tick broadcast must open PendingPayment and finish
 * this screen.
 */
package app.syvonix.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.syvonix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PendingReservationTest {

    @Test
    public void showsCodeCountsDownCopiesAndOpensTheNewStatusOnTheNextPoll() throws Exception {
        String code = Tracking.reserve("pendingReservation");
        ActivityController<PendingReservation> controller = Tracking.open(code, PendingReservation.class);
        PendingReservation screen = controller.get();
        TextView timer = screen.findViewById(R.id.waiting_accept_tv_time_remaining);

        assertEquals("کد پیگیری رزرو :" + code, ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        String[] before = timer.getText().toString().split(":");
        // One minute of looper time lowers only the minutes field, e.g. 14:30 becomes 13:30. The
        // seconds part is compared unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals((Integer.parseInt(before[0]) - 1) + ":" + before[1], timer.getText().toString());

        screen.findViewById(R.id.toolbar_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("کد پیگیری با موفقیت کپی شد", ShadowToast.getTextOfLatestToast());

        // The status is changed on the server only; the screen learns of it when it next checks.
        Tracking.setStatus(code, "pendingPayment");
        // A TIME_TICK broadcast is what makes the screen check again, so the new status is seen
        // without waiting a real minute.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Tracking.follow(screen, PendingPayment.class);
        // The screen closes once it has handed over to PendingPayment.
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy(); // as the system ends the finished screen
    }
}
