/*
 * Binds MessageFragment's two view fields by id. bind looks up each required view in source, casts
 * it and stores it in the target, and unbind sets both fields back to null. The quoted field names
 * only label the error raised when a required view is missing.
 */
package com.selledex.alpha.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.message_srl, "field 'messageSrl'");
        target.messageSrl = (SmartRefreshLayout) finder.castView(view, R.id.message_srl, "field 'messageSrl'");
        view = (View) finder.findRequiredView(source, R.id.message_list_rv, "field 'mMessageListRv'");
        target.mMessageListRv = (RecyclerView) finder.castView(view, R.id.message_list_rv, "field 'mMessageListRv'");
    }

    @Override public void unbind(T target) {
        target.messageSrl = null;
        target.mMessageListRv = null;
    }
}
