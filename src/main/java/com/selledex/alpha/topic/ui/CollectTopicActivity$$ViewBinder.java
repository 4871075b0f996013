/*
 * Looks up each required view by id in the source and casts it into the matching
 * CollectTopicActivity field. It wires the root layout and the create-pictorial button to the
 * activity's onClick through debouncing listeners. unbind clears the same six fields, so the
 * activity stops holding those views.
 */
package com.selledex.alpha.topic.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class CollectTopicActivity$$ViewBinder<T extends CollectTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_detail_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.group_detail_srl, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_topic_list_ll, "field 'noTopicListLl'");
    target.noTopicListLl = finder.castView(view, R.id.no_topic_list_ll, "field 'noTopicListLl'");
    // The root layout is both a field and a click target, so the listener below goes on this same
    // found view, and the description names both uses.
    view = finder.findRequiredView(source, R.id.collect_rl_root, "field 'rlRoot' and method 'onClick'");
    target.rlRoot = finder.castView(view, R.id.collect_rl_root, "field 'rlRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.collect_iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.collect_tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.collect_tv_content, "field 'tvContent'");
    // The create-pictorial button has no field and is looked up only to attach the click listener,
    // so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.collect_tv_create_pictorial, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.noTopicListLl = null;
    target.rlRoot = null;
    target.ivImage = null;
    target.tvContent = null;
  }
}
