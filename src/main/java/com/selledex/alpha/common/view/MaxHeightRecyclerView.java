package com.selledex.alpha.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView whose height is capped at mMaxHeight while it is positive. A value of 0 or less
 * disables the cap.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int height = View.MeasureSpec.getSize(heightSpec);
        // Any positive cap turns the height spec into AT_MOST with the smaller of the cap and the
        // parent size, an UNSPECIFIED parent counting as unbounded. For example, a cap of 400 with
        // a parent of 1000 gives AT_MOST 400, and a cap of 400 with a parent of 300 gives AT_MOST
        // 300. Either way, an EXACTLY or match_parent spec becomes wrap-like.
        if (mMaxHeight > 0) {
            if (mMaxHeight < height
                    || View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            }

        }
        super.onMeasure(widthSpec, heightSpec);

    }

    public void setMaxHeight(int maxHeight) {
        // This setter does not request a layout, so the new cap takes effect at the next measure
        // pass.
        mMaxHeight = maxHeight;
    }
}
