/*
 * Binds the seven views of a pick card row into the fields of a PickImagesViewHolder through
 * ButterKnife, and clears them again. bind looks up each view by id in the source, then casts it
 * to the field's declared type; unbind nulls the same fields so the holder no longer references
 * those views.
 */
package com.selledex.alpha.pick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class PickCardsAdapter$PickImagesViewHolder$$ViewBinder<T extends com.selledex.alpha.pick.adapter.PickCardsAdapter.PickImagesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent from the
    // layout, and castView fails the same way when the view's class does not match, so a layout
    // change shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.pick_card_tv_count, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.pick_card_tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.pick_card_tv_desc, "field 'tvDesc'");
    target.tvDesc = (TextView) finder.castView(view, R.id.pick_card_tv_desc, "field 'tvDesc'");
    view = finder.findRequiredView(source, R.id.pick_card_tv_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.pick_card_tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.pick_iv_cover, "field 'iv'");
    target.iv = (ImageView) finder.castView(view, R.id.pick_iv_cover, "field 'iv'");
    view = finder.findRequiredView(source, R.id.pick_card_tv_pick_list, "field 'tvPickList'");
    target.tvPickList = (TextView) finder.castView(view, R.id.pick_card_tv_pick_list, "field 'tvPickList'");
    view = finder.findRequiredView(source, R.id.pick_card_tv_top, "field 'rank'");
    target.rank = (TextView) finder.castView(view, R.id.pick_card_tv_top, "field 'rank'");
    view = finder.findRequiredView(source, R.id.pick_card_rl_bg, "field 'rlBg'");
    target.rlBg = (RelativeLayout) finder.castView(view, R.id.pick_card_rl_bg, "field 'rlBg'");
  }

  @Override public void unbind(T target) {
    target.tvCount = null;
    target.tvDesc = null;
    target.tvName = null;
    target.iv = null;
    target.tvPickList = null;
    target.rank = null;
    target.rlBg = null;
  }
}
