/*
 * Uses ButterKnife to bind the back arrow and web container fields of NewBandQuestionActivity, and
 * routes debounced back-arrow taps to onViewClicked.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class NewBandQuestionActivity$$ViewBinder<T extends NewBandQuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The back view is both stored in ivBack and given the click listener; castView checks
        // that it is an ImageView.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.fl_question_web, "field 'flQuestionWeb'");
        target.flQuestionWeb = (FrameLayout) finder.castView(view, R.id.fl_question_web, "field 'flQuestionWeb'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields lets the activity drop its view references once it is unbound.
        target.ivBack = null;
        target.flQuestionWeb = null;
    }
}
