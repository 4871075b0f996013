/*
 * Binds FaceMixResultActivity's views: bind looks up two required views and stores them in the
 * activity's fields, then puts debounced click listeners on three other views that call the
 * activity's back, share and close handlers. unbind clears only the two fields and leaves the
 * listeners on the views.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixResultActivity$$ViewBinder<T extends FaceMixResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that includes the quoted description if the layout
        // has no view with this id, so a layout change that drops an id shows up on the first
        // bind.
        view = finder.findRequiredView(source, R.id.faceCompareButton, "field 'compareButton'");
        target.compareButton = finder.castView(view, R.id.faceCompareButton, "field 'compareButton'");
        view = finder.findRequiredView(source, R.id.defaultLayout, "field 'frameLayout'");
        target.frameLayout = finder.castView(view, R.id.defaultLayout, "field 'frameLayout'");
        view = finder.findRequiredView(source, R.id.backButton, "method 'onBackClick'");
        // The debouncing listener ignores a second tap that arrives before the first one is
        // handled, so the back handler does not run twice on a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.shareButton, "method 'onShareClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Only the field references are dropped here; the click listeners set in bind stay on their
     * views.
     */
    @Override
    public void unbind(T target) {
        target.compareButton = null;
        target.frameLayout = null;
    }
}
