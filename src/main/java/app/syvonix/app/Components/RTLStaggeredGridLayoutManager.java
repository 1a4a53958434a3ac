/*
 * Lays items out as a LinearLayoutManager with right-to-left forced by isLayoutRTL; it can be
 * built only through the attribute constructor, as used when it is set from XML.
 */
package app.syvonix.app.Components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RTLStaggeredGridLayoutManager extends LinearLayoutManager {
    public RTLStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
