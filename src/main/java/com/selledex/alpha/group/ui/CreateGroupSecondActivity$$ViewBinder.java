/*
 * Generated ButterKnife binder for CreateGroupSecondActivity. It finds the content frame, next
 * text and back image by id and assigns them to the activity's fields. findRequiredView fails if
 * the inflated layout lacks any of these ids, so ids, @Bind annotations and these lines must stay
 * in step.
 */
package com.selledex.alpha.group.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class CreateGroupSecondActivity$$ViewBinder<T extends CreateGroupSecondActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.common_webview_content = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.common_webview_content, "field 'common_webview_content'"), R.id.common_webview_content, "field 'common_webview_content'");
        target.tv_next = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_next, "field 'tv_next'"), R.id.tv_next, "field 'tv_next'");
        target.imgBack = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'"), R.id.imgBack, "field 'imgBack'");
    }

    /**
     * Nulls the three fields that bind set, releasing the activity's view references.
     */
    @Override
    public void unbind(T target) {
        target.common_webview_content = null;
        target.tv_next = null;
        target.imgBack = null;
    }
}
