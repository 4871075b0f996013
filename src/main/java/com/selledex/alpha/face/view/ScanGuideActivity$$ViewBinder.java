/*
 * Binds the back icon and the content frame of ScanGuideActivity's layout to its fields, and
 * clears them on unbind. The back icon's clicks pass through a debouncing listener to
 * onViewClicked. A missing id makes findRequiredView throw with the quoted description.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class ScanGuideActivity$$ViewBinder<T extends ScanGuideActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_content, "field 'mFrameLayout'");
        target.mFrameLayout = finder.castView(view, R.id.fl_content, "field 'mFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.mFrameLayout = null;
    }
}
