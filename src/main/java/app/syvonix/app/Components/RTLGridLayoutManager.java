/*
 * Grid layout manager that always lays out right to left, because overriding isLayoutRTL to return
 * true makes spans fill from the right edge regardless of the RecyclerView's layout direction.
 */
package app.syvonix.app.Components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RTLGridLayoutManager extends GridLayoutManager {
    public RTLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RTLGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
