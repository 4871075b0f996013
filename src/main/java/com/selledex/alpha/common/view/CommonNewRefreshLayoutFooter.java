/*
 * Load-more footer that plays the frame animation from the loading layout's image view. The
 * animation is started from the release, drag-movement and start-animator callbacks, each going
 * through a guard that skips the start when it is already running. It is stopped only when the
 * view leaves the window. When the layout reports no more data the image is hidden, and it is
 * shown again only when that state flips back.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CommonNewRefreshLayoutFooter extends InternalAbstract implements RefreshFooter {
    private boolean mNoMoreData;
    private ImageView mProgressView;
    private final AnimationDrawable mAnimationDrawable;

    public CommonNewRefreshLayoutFooter(Context context) {
        super(context, null, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_header, this, false);
        mProgressView = view.findViewById(R.id.imageView);
        mProgressView.setVisibility(VISIBLE);
        addView(view);
        // The image's drawable in that layout must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) mProgressView.getDrawable();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onReleased(layout, height, maxDragHeight);
        startAnimate();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        // Called repeatedly while dragging, hence the running check in startAnimate.
        startAnimate();
    }

    private void startAnimate() {
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return super.onFinish(layout, success);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onStartAnimator(layout, height, maxDragHeight);
        startAnimate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationDrawable.stop();
    }

    /**
     * Visibility changes only when the flag actually flips; the result is always true.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mProgressView.setVisibility(GONE);
            } else {
                mProgressView.setVisibility(VISIBLE);
            }
        }
        return true;
    }
}
