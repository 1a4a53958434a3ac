/*
 * Static helpers with no shared state: one reads the platform status bar height for an activity,
 * and the other groups a price's thousands with commas.
 */
package utils;

import android.app.Activity;
import android.content.res.Resources;

import java.util.Locale;

public class ScreenUtils {

    /**
     * The platform's status_bar_height dimen in pixels, or 0 without one.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no such resource exists, so a positive id means the dimen
        // was found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Groups thousands with commas: 1250000 becomes "1,250,000".
     */
    public static String formatPrice(long price) {
        // Locale.US fixes the separator to a comma whatever the device locale; a negative value
        // keeps its sign, so -1250000 becomes "-1,250,000".
        return String.format(Locale.US, "%,d", price);
    }
}
