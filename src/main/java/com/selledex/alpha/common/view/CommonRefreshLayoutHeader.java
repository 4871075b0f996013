/*
 * Pull-to-refresh header that plays the loading layout's frame animation while a refresh runs. It
 * starts on release. On finish it stops and goes back to the first frame, so the next pull does
 * not begin on a frame left over from the last one. Detaching also stops it.
 */
package com.selledex.alpha.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class CommonRefreshLayoutHeader extends InternalAbstract implements RefreshHeader {
    private ImageView mProgressView;
    private final AnimationDrawable mAnimationDrawable;

    public CommonRefreshLayoutHeader(Context context) {
        super(context, null, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_header, this, false);
        mProgressView = view.findViewById(R.id.imageView);
        mProgressView.setVisibility(VISIBLE);
        addView(view);
        // Assumes the image's drawable in that layout is an AnimationDrawable; otherwise the cast
        // throws.
        mAnimationDrawable = (AnimationDrawable) mProgressView.getDrawable();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {
        super.onReleased(layout, height, extendHeight);
        mAnimationDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mAnimationDrawable.stop();
        mAnimationDrawable.selectDrawable(0);
        return super.onFinish(layout, success);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // Unlike the footers, this start-animator callback does not start the animation.
        super.onStartAnimator(layout, height, extendHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimationDrawable.stop();
    }
}
