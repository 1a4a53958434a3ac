// Stand-in for the ProperRatingBar view library (not served here): a text view that shows as
// many stars as the rating it is given.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProperRatingBar extends TextView {
    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the rating as plain star text rather than the library's laid-out tick views.
     */
    public void setRating(int rating) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < rating; i++) {
            stars.append('★');
        }
        setText(stars);
    }
}
