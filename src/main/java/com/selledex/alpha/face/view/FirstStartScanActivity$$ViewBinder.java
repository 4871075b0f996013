/*
 * Binds FirstStartScanActivity's seven title bar and button views into its fields. The center
 * title text and the point button both send clicks to the single onViewClicked(View) handler,
 * which tells them apart by view id. unbind clears all seven fields.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FirstStartScanActivity$$ViewBinder<T extends FirstStartScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'");
        target.titlebarNormalIvLeftBtn = finder.castView(view, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'");
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_close, "field 'titlebarNormalIvClose'");
        target.titlebarNormalIvClose = finder.castView(view, R.id.titlebarNormal_iv_close, "field 'titlebarNormalIvClose'");
        view = finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'");
        target.titlebarNormalTvTitle = finder.castView(view, R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'");
        // One lookup serves both the field and the click listener, so the error description names
        // both in case the view is missing.
        view = finder.findRequiredView(source, R.id.titlebarNormal_tv_centerText, "field 'titlebarNormalTvCenterText' and method 'onViewClicked'");
        target.titlebarNormalTvCenterText = finder.castView(view, R.id.titlebarNormal_tv_centerText, "field 'titlebarNormalTvCenterText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so that the shared handler can switch on its
                // id; the point button's listener below does the same.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_rightBtn, "field 'titlebarNormalIvRightBtn'");
        target.titlebarNormalIvRightBtn = finder.castView(view, R.id.titlebarNormal_iv_rightBtn, "field 'titlebarNormalIvRightBtn'");
        view = finder.findRequiredView(source, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText'");
        target.titlebarNormalTvRightText = finder.castView(view, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText'");
        // Like the center text, this view is both stored in a field and given a debounced click
        // listener.
        view = finder.findRequiredView(source, R.id.tv_point_btn, "field 'tvPointBtn' and method 'onViewClicked'");
        target.tvPointBtn = finder.castView(view, R.id.tv_point_btn, "field 'tvPointBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titlebarNormalIvLeftBtn = null;
        target.titlebarNormalIvClose = null;
        target.titlebarNormalTvTitle = null;
        target.titlebarNormalTvCenterText = null;
        target.titlebarNormalIvRightBtn = null;
        target.titlebarNormalTvRightText = null;
        target.tvPointBtn = null;
    }
}
