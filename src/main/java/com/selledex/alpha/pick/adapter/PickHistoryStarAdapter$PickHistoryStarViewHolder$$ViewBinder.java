/*
 * Binds the portrait image and the name and pick text views of a PickHistoryStarViewHolder by id
 * through ButterKnife, and unbind nulls those three fields again. Each lookup is required, so a
 * layout that lacks one of the ids, or holds a view of another class under it, fails during
 * binding with the quoted field name.
 */
package com.selledex.alpha.pick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class PickHistoryStarAdapter$PickHistoryStarViewHolder$$ViewBinder<T extends com.selledex.alpha.pick.adapter.PickHistoryStarAdapter.PickHistoryStarViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pick_history_iv_portrait, "field 'ivPortrait'");
    target.ivPortrait = (ImageView) finder.castView(view, R.id.pick_history_iv_portrait, "field 'ivPortrait'");
    view = finder.findRequiredView(source, R.id.pick_history_tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.pick_history_tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.pick_history_tv_pick, "field 'tvPick'");
    target.tvPick = (TextView) finder.castView(view, R.id.pick_history_tv_pick, "field 'tvPick'");
  }

  @Override public void unbind(T target) {
    target.ivPortrait = null;
    target.tvName = null;
    target.tvPick = null;
  }
}
