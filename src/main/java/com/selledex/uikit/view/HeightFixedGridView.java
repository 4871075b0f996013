package com.selledex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, for use inside a dialog or a scrolling parent: it never
 * scrolls by itself.
 */
public class HeightFixedGridView extends GridView {

    public HeightFixedGridView(Context context) {
        super(context);
    }

    public HeightFixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightFixedGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's height spec is ignored. MeasureSpec keeps its mode in the top two bits, so
     * MAX_VALUE >> 2 is the largest size that fits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
