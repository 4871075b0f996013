/*
 * Adjusts AppBarLayout fling handling to match the direction of the latest nested pre-scroll. Each
 * pre-scroll records whether dy was positive, and a later fling whose vertical velocity points the
 * other way is flipped to agree. For a RecyclerView flinging with negative velocity, the consumed
 * flag is replaced based on how far down the list the first visible item is. The adjusted values
 * then go to the standard AppBarLayout behavior.
 */
package com.selledex.alpha.personal.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class CustomBehavior extends AppBarLayout.Behavior {
    /**
     * Written by each pre-scroll and read by the next fling; it is false until the first
     * pre-scroll.
     */
    private boolean isScrollingDown;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    public CustomBehavior() {
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout,
                                     AppBarLayout appBarLayout,
                                     View target, float velocityX, float velocityY, boolean consumed) {
        // E.g. velocityY 3000 after a pre-scroll with dy -8 becomes -3000; a velocity of zero is
        // never changed.
        if ((velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Consumed becomes true when the first child on screen has adapter position 4 or
            // higher, and false for 0 to 3, whatever value came in.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);
        isScrollingDown = dy > 0;
    }
}
