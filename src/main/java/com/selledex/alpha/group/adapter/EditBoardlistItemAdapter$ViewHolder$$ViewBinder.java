/*
 * Binds the views of EditBoardlistItemAdapter.ViewHolder with ButterKnife. bind looks up each of
 * the eight views in source by id and casts it into the matching holder field, and unbind sets the
 * same fields back to null. findRequiredView fails when an id is missing from the inflated layout,
 * so the row layout must contain all eight ids.
 */
package com.selledex.alpha.group.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class EditBoardlistItemAdapter$ViewHolder$$ViewBinder<T extends EditBoardlistItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup; the quoted field name only appears in the error raised
    // for a missing view.
    View view;
    view = finder.findRequiredView(source, R.id.picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.edit_iv_video, "field 'ivVideo'");
    target.ivVideo = finder.castView(view, R.id.edit_iv_video, "field 'ivVideo'");
    view = finder.findRequiredView(source, R.id.picture_desc, "field 'picture_desc'");
    target.picture_desc = finder.castView(view, R.id.picture_desc, "field 'picture_desc'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.rl_video_layer, "field 'rlVideoLayer'");
    target.rlVideoLayer = finder.castView(view, R.id.rl_video_layer, "field 'rlVideoLayer'");
    view = finder.findRequiredView(source, R.id.tv_pro_name, "field 'mProName'");
    target.mProName = finder.castView(view, R.id.tv_pro_name, "field 'mProName'");
    view = finder.findRequiredView(source, R.id.iv_product_cover, "field 'ivProductCover'");
    target.ivProductCover = finder.castView(view, R.id.iv_product_cover, "field 'ivProductCover'");
    view = finder.findRequiredView(source, R.id.iv_copy, "field 'mCopyImageView'");
    target.mCopyImageView = finder.castView(view, R.id.iv_copy, "field 'mCopyImageView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.picture = null;
    target.ivVideo = null;
    target.picture_desc = null;
    target.delete = null;
    target.rlVideoLayer = null;
    target.mProName = null;
    target.ivProductCover = null;
    target.mCopyImageView = null;
  }
}
