/*
 * Wires the dialog's iKnowButton to its onRescanButtonClick method through a debouncing click
 * listener when ButterKnife binds the fragment.
 */
package com.selledex.alpha.group.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PictorialForbidAddDialogFragment$$ViewBinder<T extends PictorialForbidAddDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null if the layout lacks the button.
        view = finder.findRequiredView(source, R.id.iKnowButton, "method 'onRescanButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRescanButtonClick();
            }
        });
    }

    /**
     * Empty because bind stores no views on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
