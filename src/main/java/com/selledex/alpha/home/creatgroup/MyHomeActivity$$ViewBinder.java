/*
 * Looks up the pull-to-refresh list by id in the inflated layout and assigns it to rvContent,
 * failing if the view is missing; unbind clears the field.
 */
package com.selledex.alpha.home.creatgroup;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class MyHomeActivity$$ViewBinder<T extends MyHomeActivity> implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_detail_rv_content, "field 'rvContent'");
    target.rvContent = (PullToRefreshRecyclerView) finder.castView(view, R.id.topic_detail_rv_content, "field 'rvContent'");
  }

  @Override
  public void unbind(T target) {
    target.rvContent = null;
  }
}
