/*
 * ButterKnife binder for EditTopicActivity. bind looks up seven views by id in source and assigns
 * each one, cast to the field's type, to the matching public field of the target. findRequiredView
 * fails with the given field description when an id is missing. unbind sets the same seven fields
 * back to null so the activity no longer holds the views.
 */
package com.selledex.alpha.personal.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.TagEditText;

public class EditTopicActivity$$ViewBinder<T extends EditTopicActivity> implements ViewBinder<T> {
  /**
   * Each lookup is followed by a cast. The description string only appears in the failure message,
   * and the id is passed to castView so a view of the wrong type can be reported.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_topic_root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.edit_topic_root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.header_back_iv, "field 'mHeaderBack'");
    target.mHeaderBack = finder.castView(view, R.id.header_back_iv, "field 'mHeaderBack'");
    view = finder.findRequiredView(source, R.id.header_end_tv, "field 'mSendTopic'");
    target.mSendTopic = finder.castView(view, R.id.header_end_tv, "field 'mSendTopic'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'mTopicIntroduceEt'");
    target.mTopicIntroduceEt = finder.castView(view, R.id.et_content, "field 'mTopicIntroduceEt'");
    view = finder.findRequiredView(source, R.id.rclImg, "field 'mTopicImages'");
    target.mTopicImages = finder.castView(view, R.id.rclImg, "field 'mTopicImages'");
    view = finder.findRequiredView(source, R.id.edit_topic_float_view, "field 'mFloatView'");
    target.mFloatView = finder.castView(view, R.id.edit_topic_float_view, "field 'mFloatView'");
    view = finder.findRequiredView(source, R.id.add_commodity_tv, "field 'addCommodityTv'");
    target.addCommodityTv = finder.castView(view, R.id.add_commodity_tv, "field 'addCommodityTv'");
  }

  /**
   * This must null every field that bind sets. Adding a binding above means adding its reset here.
   */
  @Override public void unbind(T target) {
    target.mRootView = null;
    target.mHeaderBack = null;
    target.mSendTopic = null;
    target.mTopicIntroduceEt = null;
    target.mTopicImages = null;
    target.mFloatView = null;
    target.addCommodityTv = null;
  }
}
