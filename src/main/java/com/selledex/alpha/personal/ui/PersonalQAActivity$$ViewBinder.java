/*
 * Binds the title bar's back image, right-hand text and divider line, plus the web content frame
 * and a split view, onto the activity. Clicks on the right-hand text go to onClick. The divider
 * and the split view are plain View fields, so they are assigned directly without castView. unbind
 * nulls all five fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalQAActivity$$ViewBinder<T extends PersonalQAActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The back image is stored but gets no click listener here.
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.titlebarNormal_iv_leftBtn, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.titlebarNormal_tv_rightText, "field 'tvRightSkip' and method 'onClick'");
        target.tvRightSkip = finder.castView(view, R.id.titlebarNormal_tv_rightText, "field 'tvRightSkip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.titlebarNormal_view_divider, "field 'titleBarBottomLine'");
        target.titleBarBottomLine = view;
        view = finder.findRequiredView(source, R.id.personal_qa_hybrid_content, "field 'flWebView'");
        target.flWebView = finder.castView(view, R.id.personal_qa_hybrid_content, "field 'flWebView'");
        view = finder.findRequiredView(source, R.id.common_view_split, "field 'viewSplit'");
        target.viewSplit = view;
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvRightSkip = null;
        target.titleBarBottomLine = null;
        target.flWebView = null;
        target.viewSplit = null;
    }
}
