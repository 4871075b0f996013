/*
 * Makes smooth scrolling in a RecyclerView stop with the target item centred in the visible area
 * instead of just brought into view. smoothScrollToPosition hands the position to a
 * CenterSmoothScroller owned by this layout manager and starts it, and that scroller decides the
 * distance.
 */
package com.selledex.alpha.face.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CenterLinearLayoutManager extends LinearLayoutManager {

    /**
     * Created once in each constructor and reused, with a new target, for every smooth scroll.
     */
    private CenterSmoothScroller smoothScroller;

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothScroller = new CenterSmoothScroller(context);
    }

    public CenterLinearLayoutManager(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new CenterSmoothScroller(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the distance between the box centre and the view centre; snapPreference is
            // ignored. Example: box 0..1000 and view 100..300 give 500 - 200 = 300. Integer
            // division truncates odd sizes.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
