/*
 * Checks Application's preference accessors: the default each getter returns when nothing is
 * stored, how room and guest count arrays are written, and that the two generic writers and two
 * generic readers agree on the same storage.
 */
package app.syvonix.app.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private final Application app = Application.getInstance();

    @Test
    public void gettersFallBackToTheirDefaults() {
        assertFalse(app.isLoggedIn());
        assertEquals("", app.getSession());
        // Counts default to five zeros joined by commas.
        assertEquals("0,0,0,0,0", app.getRoomCounts());
        assertEquals("0,0,0,0,0", app.getGuestCounts());
        for (String value : new String[]{app.getEmail(), app.getMobile(), app.getUsername(), app.getAddress(),
                app.getToken(), app.getLanguage(), app.getCurrency(), app.getThemeName()}) {
            // Unset string settings come back as the four-letter text "null", not Java null, so
            // callers must compare against that text.
            assertEquals("null", value);
        }
    }

    @Test
    public void countsAreWrittenWithATrailingComma() {
        app.setRoomCounts(new int[]{1, 2, 0});
        app.setGuestCounts(new int[0]);

        // Each element is followed by a comma, so {1,2,0} is stored as "1,2,0,". An empty array is
        // stored as "", which differs from the "0,0,0,0,0" default.
        assertEquals("1,2,0,", app.getRoomCounts());
        assertEquals("", app.getGuestCounts());
    }

    @Test
    public void storedValuesReadNullForANullOrMissingKeyAndBothWritersWriteAlike() {
        app.savePreferenceValue("saved", "3");
        app.setPreferenceValue("set", "3");

        assertEquals("3", app.getStoredValue("set"));
        assertEquals("3", app.getStoredString("saved"));
        // A null key also reads as "null" instead of throwing.
        assertEquals("null", app.getStoredValue(null));
        assertEquals("null", app.getStoredString(null));
        assertEquals("null", app.getStoredValue("missing"));
    }
}
