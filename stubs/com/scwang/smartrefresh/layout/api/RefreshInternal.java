// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.api.RefreshInternal: the calls a layout makes on its header or footer.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshInternal {
    /** The header/footer is pulled or springs back; offset is how much of it shows, height its full height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The user let go past the trigger distance. */
    void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing or loading has started. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing or loading has ended; returns how many ms the layout waits before closing it. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);
}
