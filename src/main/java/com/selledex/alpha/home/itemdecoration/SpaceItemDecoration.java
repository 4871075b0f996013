/*
 * Adds spacing to items of a two-column staggered grid: every item gets a top gap, the outer edges
 * get the full space, and the shared middle gap is split between neighbours.
 */
package com.selledex.alpha.home.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 瀑布流间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "com.selledex.alpha.home.itemdecoration.SpaceItemDecoration";
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = space;
        // The cast requires the RecyclerView to use StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams mLayoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = mLayoutParams.getSpanIndex();
        // Even span index is the left column: with space 20, it gets left 20 and right 10, while
        // odd gets left 10 and right 20, so the middle totals 20. Integer division makes space 15
        // give a middle of 14.
        if (position % 2 == 0) {
            outRect.left = space;
            outRect.right = space/2;
        } else {
            outRect.left = space/2;
            outRect.right = space;
        }

    }


}
