package com.selledex.live.streaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its first child turned by a multiple of 90 degrees: for 90 and 270 the child gets this
 * layout's height as its width and the other way round, and is turned about its centre.
 */
public class RotateLayout extends ViewGroup {

    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Angles are taken modulo 360 and rounded down to a multiple of 90. */
    public void setAngle(int angle) {
        // Examples: -90 becomes 270, 450 becomes 90, and 100 is rounded down to 90.
        int normalized = ((angle % 360) + 360) % 360 / 90 * 90;
        // Only a real change of angle asks for a new layout.
        if (normalized != this.angle) {
            this.angle = normalized;
            requestLayout();
        }
    }

    private boolean isSideways() {
        return angle == 90 || angle == 270;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no child, this is measured like an empty ViewGroup.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the first child is measured, placed and turned; any others are left alone.
        View child = getChildAt(0);
        if (isSideways()) {
            // When sideways, the specs are swapped so the child is measured in turned bounds, and
            // its measured size is swapped back for this layout.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int width = r - l;
        int height = b - t;
        int childWidth = isSideways() ? height : width;
        int childHeight = isSideways() ? width : height;
        // Centres the child; a 400x300 layout turned 90 gives a 300x400 child at (50, -50), which
        // covers the layout once turned.
        int left = (width - childWidth) / 2;
        int top = (height - childHeight) / 2;
        child.layout(left, top, left + childWidth, top + childHeight);
        // The pivot is the child's centre, which is also this layout's centre, so turning keeps it
        // in place.
        child.setPivotX(childWidth / 2f);
        child.setPivotY(childHeight / 2f);
        child.setRotation(angle);
    }
}
