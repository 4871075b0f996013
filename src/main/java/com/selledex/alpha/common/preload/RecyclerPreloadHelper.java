/*
 * Watches a RecyclerView's scrolling and calls preload() once the number of items past the last
 * visible one drops to a threshold, five by default. The position comes from a linear or
 * staggered-grid layout manager and the total from the adapter. Layout managers outside those two
 * families never trigger a preload. The inherited loading flag then keeps repeated scroll events
 * from starting more loads.
 */
package com.selledex.alpha.common.preload;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.selledex.base.recycler.GMRecyclerAdapter;
import com.selledex.utils.LogUtil;

/**
 * 用于 {@link RecyclerView} 的预加载
 */
public class RecyclerPreloadHelper extends PreLoadHelper {

    private RecyclerView recyclerView;

    public RecyclerPreloadHelper(RecyclerView recyclerView) {
        this(recyclerView, 5);
    }

    public RecyclerPreloadHelper(RecyclerView recyclerView, final int preloadItemCount) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.logMessage("onScrolled: " + dy);
                if (findLastVisiblePosition() == -1) {
                    return;
                }
                // Fires only on downward scrolls of more than 2 pixels; for example, 20 items with
                // position 15 last visible leaves 20 - 15 = 5, which meets the default threshold.
                if (getTotalItemCount() - findLastVisiblePosition() <= preloadItemCount && dy > 2) {
                    lastItemCount = getTotalItemCount();
                    preload();
                }
            }
        });
    }

    /**
     * 记录上一次列表item的数量
     */
    private int lastItemCount;

    /**
     * Returns -1 when neither supported layout manager is attached, which the scroll callback
     * treats as nothing to do.
     */
    private int findLastVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] out = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(new int[2]);
            return out[1];
        }
        return -1;
    }

    private int getTotalItemCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // For GMRecyclerAdapter the count is the size of its mBeans list, not getItemCount.
        if (adapter instanceof GMRecyclerAdapter) {
            return ((GMRecyclerAdapter) adapter).mBeans.size();
        }
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }
}
