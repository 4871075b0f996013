/*
 * Finds the list, refresh layout and loading-status view by id in the source and casts each into
 * its SimilarPersonActivity field; unbind nulls the same three fields. The header views are not
 * bound here, because the activity inflates them and looks them up itself.
 */
package com.selledex.alpha.topic.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class SimilarPersonActivity$$ViewBinder<T extends SimilarPersonActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
  }

  @Override public void unbind(T target) {
    target.rvContent = null;
    target.refreshLayout = null;
    target.loadingStatusView = null;
  }
}
