/*
 * Wires the board-list screen's views into its fields after the layout is inflated. Each view is
 * looked up by id, cast to the field's type and stored on the target. The back and finish
 * title-bar views also forward clicks to onViewClicked through debouncing listeners, so quick
 * repeat taps collapse into one call. unbind releases the four view references.
 */
package com.selledex.alpha.personal.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class RecommendBoardListActivity$$ViewBinder<T extends RecommendBoardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so renaming
    // an id in the layout breaks binding when the screen opens instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.titlebar_back_iv, "field 'titlebarBackIv' and method 'onViewClicked'");
    target.titlebarBackIv = finder.castView(view, R.id.titlebar_back_iv, "field 'titlebarBackIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_end_tv, "field 'titlebarEndTv' and method 'onViewClicked'");
    target.titlebarEndTv = finder.castView(view, R.id.titlebar_end_tv, "field 'titlebarEndTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_content, "field 'recyclerView'"), R.id.rv_content, "field 'recyclerView'");
    target.loadingStatusView = finder.castView(finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'"), R.id.loading_status_view, "field 'loadingStatusView'");
  }

  @Override
  public void unbind(T target) {
    target.titlebarBackIv = null;
    target.titlebarEndTv = null;
    target.recyclerView = null;
    target.loadingStatusView = null;
  }
}
