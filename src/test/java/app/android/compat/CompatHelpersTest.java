/*
 * Checks the three CompatHelpers getters that read intent extras. They must return the messenger
 * stored under "ClientCallbackMessenger", the notification stored under "notification", and the
 * component stored under Intent.EXTRA_CHOSEN_COMPONENT. Each must give null when the key is
 * absent.
 */
package app.android.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatHelpersTest {

    @Test
    public void extraWrappersReturnTheExtraOrNullWhenMissing() {
        // A Messenger must wrap a Handler; the main looper is the one Robolectric provides to the
        // test thread.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        Notification notification = new Notification();
        ComponentName chosen = new ComponentName("app.syvonix.com", "Chosen");
        Intent intent = new Intent()
                .putExtra("ClientCallbackMessenger", messenger)
                .putExtra("notification", notification)
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen);

        // assertSame requires the getter to hand back the very instance put into the intent, not
        // merely an equal one.
        assertSame(messenger, CompatHelpers.getClientCallbackMessenger(intent));
        assertSame(notification, CompatHelpers.getNotificationExtra(intent));
        // ComponentName is compared by value here, so an equal component passes.
        assertEquals(chosen, CompatHelpers.getChosenComponentExtra(intent));
        // A fresh Intent carries no extras at all, so each getter must cope with the key missing
        // and give null.
        assertNull(CompatHelpers.getClientCallbackMessenger(new Intent()));
        assertNull(CompatHelpers.getNotificationExtra(new Intent()));
        assertNull(CompatHelpers.getChosenComponentExtra(new Intent()));
    }
}
