/*
 * Connects EmptyActivity's loadingStatusViewAlpha field to the loading_status_view view: bind()
 * looks up that required view from the source and casts it into the field, and unbind() sets the
 * field back to null.
 */
package com.selledex.alpha.common.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class EmptyActivity$$ViewBinder<T extends EmptyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusViewAlpha'");
        target.loadingStatusViewAlpha = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusViewAlpha'");
    }

    @Override
    public void unbind(T target) {
        target.loadingStatusViewAlpha = null;
    }
}
