/*
 * Binds TagTestActivity's tag editor and result text view by id. It also sends clicks on the back
 * button and the result button to onClickView through debounced listeners. unbind nulls both
 * fields and leaves the listeners in place.
 */
package com.selledex.alpha.tag.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.TagEditText;

public class TagTestActivity$$ViewBinder<T extends TagTestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.etContent = ((TagEditText) finder.castView((View) finder.findRequiredView(source, R.id.et_content, "field 'etContent'"), R.id.et_content, "field 'etContent'"));
        target.tvResultContent = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_result_content, "field 'tvResultContent'"), R.id.tv_result_content, "field 'tvResultContent'"));
        ((View) finder.findRequiredView(source, R.id.titlebar_new_iv_leftBtn, "method 'onClickView'")).setOnClickListener(new DebouncingOnClickListener() {

            // The back button has no field. Only its click is wired, and onClickView finishes the
            // activity for it.
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_result, "method 'onClickView'")).setOnClickListener(new DebouncingOnClickListener() {

            // A tap on the result button makes onClickView copy the editor's content into the
            // result text view.
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etContent = null;
        target.tvResultContent = null;
    }
}
