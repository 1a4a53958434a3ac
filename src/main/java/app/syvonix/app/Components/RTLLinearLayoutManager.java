/*
 * Linear layout manager forced into right-to-left layout. In horizontal lists the first item sits
 * at the right edge, whatever layout direction the RecyclerView has.
 */
package app.syvonix.app.Components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RTLLinearLayoutManager extends LinearLayoutManager {
    public RTLLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RTLLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
