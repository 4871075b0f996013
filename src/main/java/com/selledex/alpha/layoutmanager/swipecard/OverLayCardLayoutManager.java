/*
 * Stacks the last few adapter items as centered, overlapping cards. Each card is smaller and lower
 * the further it sits from the top. The scale and offset come from CardConfig, and the swipe
 * callbacks later animate these same values while the top card is dragged.
 */
package com.selledex.alpha.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children wrap their content, so each card keeps its own measured size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        //remove all child views
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        //there is no data, do nothing
        if (itemCount < 1) return;

        int bottomPosition;
        // With 10 items and 4 visible, positions 6 to 9 are laid out. Fewer items than that lays
        // out all of them.
        if (itemCount < CardConfig.visibleCount) {
            bottomPosition = 0;
        } else {
            bottomPosition = itemCount - CardConfig.visibleCount;
        }

        for (int position = bottomPosition; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            // Later positions are added last, so they draw on top. The last item is therefore the
            // top card.
            addView(child);

            measureChildWithMargins(child, 0, 0);
            //居中布局
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(child);
            int left = widthSpace / 2;
            int top = heightSpace / 2;
            layoutDecoratedWithMargins(child, left, top,
                    left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));

            // The last item is level 0 and stays at full size. Each step below it shrinks by
            // scaleGap and moves down by offsetY.
            int level = itemCount - position - 1;
            if (level > 0) {
                child.setScaleX(1 - CardConfig.scaleGap * level);
                if (level < CardConfig.visibleCount - 1) {
                    child.setTranslationY(CardConfig.offsetY * level);
                    child.setScaleY(1 - CardConfig.scaleGap * level);
                } else {
                    child.setTranslationY(CardConfig.offsetY * (level - 1));
                    child.setScaleY(1 - CardConfig.scaleGap * (level - 1));
                }
            }
        }

    }

}
