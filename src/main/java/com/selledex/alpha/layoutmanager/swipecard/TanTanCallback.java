/*
 * Card-stack callback that adds a tilt and like/delete icons to the top card. It also blocks
 * swipes while the top card is near the horizontal center. Drawing and swipe handling come from
 * RenRenCallback, and this class adds the top-card effects and resets them after a swipe.
 */
package com.selledex.alpha.layoutmanager.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.selledex.alpha.R;

import java.util.List;

public class TanTanCallback<T> extends com.selledex.alpha.layoutmanager.swipecard.RenRenCallback {

    /**
     * Fifty dp in pixels, for example 150 px at a density of 3. It is how far the card's center
     * may sit from the list's center and still count as centered.
     */
    int threshold;

    public TanTanCallback(RecyclerView newRecyclerView, RecyclerView.Adapter adapter, List data) {
        super(newRecyclerView, adapter, data);
        threshold = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50, recyclerView.getContext().getResources().getDisplayMetrics()
        );
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A centered card gets an unreachable threshold, so letting go near the middle never
        // counts as a swipe.
        boolean isC = isCardCentered(viewHolder.itemView);
        return isC ? Float.MAX_VALUE : super.getSwipeThreshold(viewHolder);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // The last child is the top card, because the layout manager adds it last.
        boolean isC = isCardCentered(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        return isC ? Float.MAX_VALUE : super.getSwipeEscapeVelocity(defaultValue);
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Like the escape velocity, this makes a fling of a centered card unable to dismiss it.
        boolean isC = isCardCentered(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        return isC ? Float.MAX_VALUE : super.getSwipeVelocityThreshold(defaultValue);
    }

    public boolean isCardCentered(View v) {
        // The width halves use integer division, so the center can be half a pixel off. This only
        // matters against a 50 dp tolerance.
        return Math.abs(recyclerView.getWidth() / 2 - v.getX() - v.getWidth() / 2) < threshold;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        super.onSwiped(viewHolder, direction);
        // The holder's view is reused for another card, so the tilt and icon alpha from the drag
        // are cleared here.
        viewHolder.itemView.setRotation(0);
        if (viewHolder instanceof PickCardViewHolder) {
            PickCardViewHolder holder = (PickCardViewHolder) viewHolder;
            holder.setViewAlpha(R.id.iv_love, 0f).setViewAlpha(R.id.iv_del, 0f);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        double swipeValue = Math.sqrt(dX * dX + dY * dY);
        // The lower cards get the same scaling as in RenRenCallback.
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
            View view = recyclerView.getChildAt(position);
            if (level > 0) {
                view.setScaleX((float) (1 - CardConfig.scaleGap * level + fraction * CardConfig.scaleGap));
                if (level < CardConfig.visibleCount - 1) {
                    view.setScaleY((float) (1 - CardConfig.scaleGap * level + fraction * CardConfig.scaleGap));
                    view.setTranslationY((float) (CardConfig.offsetY * level - fraction * CardConfig.offsetY));
                }
            } else {
                // top card
                float fraction2 = dX / getSwipeDistance(viewHolder);
                if (fraction2 > 1) {
                    fraction2 = 1;
                } else if (fraction2 < -1) {
                    fraction2 = -1;
                }
                // With a width of 1000 and dX 250, fraction2 is 0.5, so the card turns 7.5 degrees
                // and the love icon reaches alpha 1.0. The icon is already fully shown at a
                // quarter of the width.
                view.setRotation(fraction2 * 15);
                if (viewHolder instanceof PickCardViewHolder) {
                    PickCardViewHolder holder = (PickCardViewHolder) viewHolder;
                    if (dX > 0) {
                        holder.setViewAlpha(R.id.iv_love, fraction2 * 2).setViewAlpha(R.id.iv_del, 0f);
                    } else if (dX < 0) {
                        holder.setViewAlpha(R.id.iv_del, -fraction2 * 2).setViewAlpha(R.id.iv_love, 0f);
                    } else {
                        holder.setViewAlpha(R.id.iv_love, 0f).setViewAlpha(R.id.iv_del, 0f);
                    }
                }
            }

        }

        // 检查该卡的中心到recyclerView的中心的距离
        float translationFactor = (this.recyclerView.getWidth() / 2) - viewHolder.itemView.getX() - viewHolder.itemView.getWidth() / 2;
        // When the card is exactly centered, swipeEnabled keeps its previous value.
        if (translationFactor == 0f) return;
        setSwipeEnabled(translationFactor > 0);

    }
}
