package com.selledex.albumlibrary.album.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager whose vertical scrolling can be switched off (for a grid nested in a list).
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    /**
     * Scrolling starts enabled.
     */
    private boolean scrollEnabled = true;

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled, this reports no vertical scroll, so an outer list takes the gesture. When
        // enabled, the grid's own orientation still decides.
        return scrollEnabled && super.canScrollVertically();
    }
}
