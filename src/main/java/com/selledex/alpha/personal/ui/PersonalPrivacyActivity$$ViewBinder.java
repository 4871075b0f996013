/*
 * Finds the privacy screen's back image, centre title and web container by id and stores them on
 * the activity. Clicks on the back image go to onViewClicked, which takes no view argument. unbind
 * nulls all three fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalPrivacyActivity$$ViewBinder<T extends PersonalPrivacyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // The title and the container are only stored; they get no click handling.
        view = finder.findRequiredView(source, R.id.center_tv, "field 'mCenterTv'");
        target.mCenterTv = finder.castView(view, R.id.center_tv, "field 'mCenterTv'");
        view = finder.findRequiredView(source, R.id.fl_question_web, "field 'flQuestionWeb'");
        target.flQuestionWeb = finder.castView(view, R.id.fl_question_web, "field 'flQuestionWeb'");
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.mCenterTv = null;
        target.flQuestionWeb = null;
    }
}
