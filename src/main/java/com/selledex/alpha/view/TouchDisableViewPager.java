/*
 * Pager that ignores swipe gestures unless setCanTouchMove(true) has been called; the flag starts
 * false.
 */
package com.selledex.alpha.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchDisableViewPager extends ViewPager{

    private boolean canTouchMove = false;

    public TouchDisableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanTouchMove()) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanTouchMove()) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    public boolean isCanTouchMove() {
        return canTouchMove;
    }

    public void setCanTouchMove(boolean canTouchMove) {
        this.canTouchMove = canTouchMove;
    }
}
