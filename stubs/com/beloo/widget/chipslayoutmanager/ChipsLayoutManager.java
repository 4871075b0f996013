// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager.ChipsLayoutManager): lays items out left to right in rows that wrap, like chips.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are placed left to right; a row wraps when the next item does not fit the width or the row holds the
 * maximum number of items. Inside a row each item is placed by the vertical part of its gravity. Rows scroll
 * vertically. Every item is laid out (no recycling), which suits the short tag lists this is used for.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Items flow in rows; the only orientation this stand-in lays out. */
    public static final int HORIZONTAL = 1;

    private int mChildGravity = Gravity.TOP;
    private IChildGravityResolver mGravityResolver;
    private boolean mScrollingEnabled = true;
    private int mMaxViewsInRow = Integer.MAX_VALUE;
    private int mScrollOffset;
    private int mContentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {
        /** Default gravity of an item inside its row. */
        public Builder setChildGravity(int gravity) {
            mChildGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            mScrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            if (max < 1) {
                throw new IllegalArgumentException("maxViewsInRow should be positive, but is = " + max);
            }
            mMaxViewsInRow = max;
            return this;
        }

        /** Per-item gravity; replaces the default child gravity. */
        public Builder setGravityResolver(IChildGravityResolver resolver) {
            mGravityResolver = resolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            // Any value but HORIZONTAL throws here, while the library also accepts VERTICAL and
            // then lays items out in columns.
            if (orientation != HORIZONTAL) {
                throw new IllegalArgumentException("only HORIZONTAL rows are laid out");
            }
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> row = new ArrayList<>();
        List<Integer> rowX = new ArrayList<>();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int position = 0; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = itemWidth(view);
            if (!row.isEmpty() && (x + w > width || row.size() >= mMaxViewsInRow)) {
                layoutRow(row, rowX, y, rowHeight);
                y += rowHeight;
                x = 0;
                rowHeight = 0;
                row.clear();
                rowX.clear();
            }
            row.add(view);
            rowX.add(x);
            x += w;
            rowHeight = Math.max(rowHeight, itemHeight(view));
        }
        layoutRow(row, rowX, y, rowHeight);
        mContentHeight = y + rowHeight + getPaddingBottom();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxScroll()));
        offsetChildrenVertical(-mScrollOffset);
    }

    private void layoutRow(List<View> row, List<Integer> rowX, int top, int rowHeight) {
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            int w = itemWidth(view);
            int h = itemHeight(view);
            int gravity = mGravityResolver != null
                    ? mGravityResolver.getItemGravity(getPosition(view)) : mChildGravity;
            int t;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    t = top + rowHeight - h;
                    break;
                case Gravity.CENTER_VERTICAL:
                    t = top + (rowHeight - h) / 2;
                    break;
                default:
                    t = top;
                    break;
            }
            int l = getPaddingLeft() + rowX.get(i);
            layoutDecoratedWithMargins(view, l, t, l + w, t + h);
        }
    }

    private int itemWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int itemHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private int maxScroll() {
        return Math.max(0, mContentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollingEnabled;
    }

    /**
     * Scrolling moves the rows only through this method: scrollToPosition is not overridden and so
     * keeps the empty LayoutManager default, unlike the library, which brings the item into view.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mScrollOffset + dy, maxScroll()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
