/*
 * Looks up each view the group search screen uses in its inflated layout and stores it in the
 * matching field, then clears those fields in unbind. Every lookup is required, so a missing id or
 * a view of the wrong type fails at bind time with the quoted field name in the message. No click
 * listeners are set here; the screen attaches its own in initialize, which needs these fields
 * already set.
 */
package com.selledex.alpha.group.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class GroupSearchActivity$$ViewBinder<T extends GroupSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "field 'titlebarSearch_iv_leftBtn'");
        target.titlebarSearch_iv_leftBtn = finder.castView(view, R.id.titlebarSearch_iv_leftBtn, "field 'titlebarSearch_iv_leftBtn'");
        view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loading_status_view'");
        target.loading_status_view = finder.castView(view, R.id.loading_status_view, "field 'loading_status_view'");
        view = finder.findRequiredView(source, R.id.group_detail_srl, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.group_detail_srl, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
        target.rl = finder.castView(view, R.id.rl, "field 'rl'");
        view = finder.findRequiredView(source, R.id.titlebarSearch_tv_rightText, "field 'tvSearch'");
        target.tvSearch = finder.castView(view, R.id.titlebarSearch_tv_rightText, "field 'tvSearch'");
        view = finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.titlebarSearch_et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "field 'titlebarSearch_iv_delete'");
        target.titlebarSearch_iv_delete = finder.castView(view, R.id.titlebarSearch_iv_delete, "field 'titlebarSearch_iv_delete'");
    }

    /**
     * Clears the same seven fields set in bind, releasing the activity's references to its views.
     */
    @Override public void unbind(T target) {
        target.titlebarSearch_iv_leftBtn = null;
        target.loading_status_view = null;
        target.mRefreshLayout = null;
        target.rl = null;
        target.tvSearch = null;
        target.etContent = null;
        target.titlebarSearch_iv_delete = null;
    }
}
