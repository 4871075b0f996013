/*
 * ItemTouchHelper callback for the card stack laid out by OverLayCardLayoutManager. While the top
 * card is dragged, the cards below grow and rise toward the next level. A finished swipe is
 * reported to an OnCardSwipeOutListener, and the item is removed from dataList first when
 * removeOnSwipe is set. The adapter and dataList must describe the same items, since positions
 * from the view are used to index the list.
 */
package com.selledex.alpha.layoutmanager.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.selledex.alpha.pick.controller.OnCardSwipeOutListener;

import java.util.List;

public class RenRenCallback<T> extends ItemTouchHelper.SimpleCallback {
    /**
     * Off by default, so swiped items stay in dataList unless a caller opts in.
     */
    private boolean removeOnSwipe = false;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter adapter;
    protected List<T> dataList;
    private OnCardSwipeOutListener<T> swipeOutListener;
    public boolean swipeEnabled;


    public RenRenCallback(int dragDirs, int swipeDirs, RecyclerView recyclerView, RecyclerView.Adapter adapter, List<T> dataList) {
        super(dragDirs, swipeDirs);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public RenRenCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List dataList) {
        // No drag directions and all four swipe directions.
        this(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT
                | ItemTouchHelper.UP | ItemTouchHelper.DOWN, recyclerView, adapter, dataList);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Cards are never reordered by dragging.
        return false;
    }

    public float getSwipeDistance(RecyclerView.ViewHolder viewHolder) {
        // Distance at which the stack below the top card has fully moved up one level.
        return recyclerView.getWidth() * 0.5f;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe-out listener must be set before any swipe. With removeOnSwipe the item leaves
        // dataList and goes to the listener; otherwise the listener gets null. A swipe to the
        // right is a like. A full refresh follows because the count may have changed.
        getSwipeOutListener().onSwiped(direction == ItemTouchHelper.RIGHT, viewHolder.getLayoutPosition(),
                removeOnSwipe ? dataList.remove(viewHolder.getLayoutPosition()) : null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        double swipeValue = Math.sqrt(dX * dX + dY * dY);
        // With a width of 1000, a drag of dX 300 and dY 400 covers 500, giving a fraction of 1.
        // Diagonal drags count by their straight-line length.
        double fraction = swipeValue / getSwipeDistance(viewHolder);
        //边界修正 最大为1
        if (fraction > 1) {
            fraction = 1;
        }
        //每一个ChildView
        int childCount = recyclerView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            //相对于最上面
            int level = childCount - position - 1;
            // Level 0 is the dragged top card, which ItemTouchHelper moves itself.
            if (level > 0) {
                View view = recyclerView.getChildAt(position);
                // At fraction 0.5, level 2 scales to 1 - 0.10 + 0.025 = 0.925 and moves from 12 dp
                // to 9 dp. At fraction 1 it reaches level 1's values.
                view.setScaleX((float) (1 - CardConfig.scaleGap * level + fraction * CardConfig.scaleGap));
                // The deepest card only widens, so it stays hidden behind the card above it,
                // matching the layout manager.
                if (level < CardConfig.visibleCount - 1) {
                    view.setScaleY((float) (1 - CardConfig.scaleGap * level + fraction * CardConfig.scaleGap));
                    view.setTranslationY((float) (CardConfig.offsetY * level - fraction * CardConfig.offsetY));
                }
            }
        }

    }


    public OnCardSwipeOutListener<T> getSwipeOutListener() {
        return swipeOutListener;
    }

    public void setSwipeOutListener(OnCardSwipeOutListener<T> swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setRemoveOnSwipe(boolean removeOnSwipe) {
        this.removeOnSwipe = removeOnSwipe;
    }
}
