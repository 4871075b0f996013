/*
 * Connects the failure dialog's view to its click handler. bind looks up the required view
 * R.id.textView7 in the inflated layout and, through a debouncing click listener, calls
 * onViewClicked on the target. unbind has nothing to release.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class GenetateFailedDialogFragment$$ViewBinder<T extends GenetateFailedDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.textView7, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
