/*
 * Connects FaceBuildSuccessActivity to its layout: bind stores the title TextView in the activity
 * and attaches debounced click listeners to the back button and the next button, which forward to
 * the activity's handlers. All lookups are required, so a missing id fails during bind; unbind
 * clears only the title field.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceBuildSuccessActivity$$ViewBinder<T extends FaceBuildSuccessActivity> implements ButterKnife.ViewBinder<T> {
    public FaceBuildSuccessActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'titleTextView'"), R.id.titlebarNormal_tv_title, "field 'titleTextView'");

        View view;
        view = (View)finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onTitleBarBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleBarBackClicked(v);
            }
        });

        // The next button is looked up only to attach its listener; no field keeps a reference to
        // it.
        view = (View)finder.findRequiredView(source, R.id.nextButton, "method 'onNextButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClicked(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // The click listeners stay attached to their views; only the stored field is released.
        target.titleTextView = null;
    }
}
