/*
 * Image view whose height always equals its measured width.
 */
package com.selledex.albumlibrary.album.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 正方形图片: as tall as it is wide.
 */
public class SquareImg extends AppCompatImageView {

    public SquareImg(Context context) {
        super(context);
    }

    public SquareImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions measures the height by the same rule as the
        // width, so the view comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
