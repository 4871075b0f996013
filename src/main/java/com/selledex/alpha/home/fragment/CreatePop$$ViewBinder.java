/*
 * Connects four clickable views in the create pop-up's layout to CreatePop's handler methods,
 * matching the @OnClick ids declared there. bind looks up each view by id with findRequiredView,
 * which throws if the id is absent from the inflated layout; the description string names the
 * handler for that error. Each listener is a DebouncingOnClickListener, so a burst of taps within
 * one frame reaches the handler once. Nothing is stored on the target, so unbind has nothing to
 * clear.
 */
package com.selledex.alpha.home.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class CreatePop$$ViewBinder<T extends CreatePop> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; after bind returns, only the listeners keep a
        // reference to target.
        View view;
        view = finder.findRequiredView(source, R.id.cancelCreatePop, "method 'onCancelClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = finder.findRequiredView(source, R.id.createPost, "method 'onPostClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPostClick();
            }
        });
        view = finder.findRequiredView(source, R.id.out_of_pop, "method 'outSideClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.outSideClick();
            }
        });
        view = finder.findRequiredView(source, R.id.createPicPaper, "method 'onPicPaperClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPicPaperClick();
            }
        });
    }

    /**
     * Left empty because bind assigns no view fields to target.
     */
    @Override
    public void unbind(T target) {
    }
}
