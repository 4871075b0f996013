/*
 * Connects GroupDetailActivity's fields to the views of its layout and sends clicks from ten of
 * those views to the one onClickView handler. bind runs first. It looks up each view by id through
 * the Finder, casts it to the field's type and stores it. Clickable views also get a listener that
 * passes the tapped view on, so onClickView can branch on its id. unbind later clears the same
 * seventeen fields. Every lookup is required, and it fails with the given description when the id
 * is absent from the source.
 */
package com.selledex.alpha.group.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

/**
 * T is bounded to GroupDetailActivity, so the binder can write that activity's package-private
 * fields directly; this works because the binder sits in the same package.
 */
public class GroupDetailActivity$$ViewBinder<T extends com.selledex.alpha.group.ui.GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and this description string goes into the
    // message. The same view object is then cast into the field and also given the click listener.
    view = finder.findRequiredView(source, R.id.titleBarGroup_tv_send_topic, "field 'tvSendTopic' and method 'onClickView'");
    target.tvSendTopic = finder.castView(view, R.id.titleBarGroup_tv_send_topic, "field 'tvSendTopic'");
    // A DebouncingOnClickListener drops a click that arrives too soon after another, so a quick
    // double tap reaches onClickView once. Each listener here hands over the tapped view so the
    // handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titleBarGroup_tv_focus, "field 'tvFocus' and method 'onClickView'");
    target.tvFocus = finder.castView(view, R.id.titleBarGroup_tv_focus, "field 'tvFocus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titleBarGroup_iv_setting, "field 'ivSetting' and method 'onClickView'");
    target.ivSetting = finder.castView(view, R.id.titleBarGroup_iv_setting, "field 'ivSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titleBarGroup_iv_share, "field 'ivShare' and method 'onClickView'");
    target.ivShare = finder.castView(view, R.id.titleBarGroup_iv_share, "field 'ivShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The field named tvEdit receives the view with id titleBarGroup_tv_finish, and onClickView
    // has an empty case for that id.
    view = finder.findRequiredView(source, R.id.titleBarGroup_tv_finish, "field 'tvEdit' and method 'onClickView'");
    target.tvEdit = finder.castView(view, R.id.titleBarGroup_tv_finish, "field 'tvEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views without a click handler are looked up and cast in one expression. castView throws with
    // the description if the view is not of the field's type.
    target.loadingStatusView = finder.castView(finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'"), R.id.loading_status_view, "field 'loadingStatusView'");
    view = finder.findRequiredView(source, R.id.group_detail_rl_guide, "field 'rlGuide' and method 'onClickView'");
    target.rlGuide = finder.castView(view, R.id.group_detail_rl_guide, "field 'rlGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.rlHeader = finder.castView(finder.findRequiredView(source, R.id.group_detail_rl_header, "field 'rlHeader'"), R.id.group_detail_rl_header, "field 'rlHeader'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.group_detail_vp_content, "field 'mViewPager'"), R.id.group_detail_vp_content, "field 'mViewPager'");
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.group_detail_toolbar, "field 'mToolbar'"), R.id.group_detail_toolbar, "field 'mToolbar'");
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.group_detail_tabs, "field 'mTabLayout'"), R.id.group_detail_tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.pictorialEmptyGuide, "field 'pictorialEmptyGuide' and method 'onClickView'");
    // No cast is needed here because the field is declared as a plain View.
    target.pictorialEmptyGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment' and method 'onClickView'");
    target.tvBottomEditComment = finder.castView(view, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivBottomComment = finder.castView(finder.findRequiredView(source, R.id.iv_bottom_comment, "field 'ivBottomComment'"), R.id.iv_bottom_comment, "field 'ivBottomComment'");
    target.tvGroupDiscussSum = finder.castView(finder.findRequiredView(source, R.id.tv_group_discuss_sum, "field 'tvGroupDiscussSum'"), R.id.tv_group_discuss_sum, "field 'tvGroupDiscussSum'");
    target.rlBottomComment = finder.castView(finder.findRequiredView(source, R.id.rl_bottom_comment, "field 'rlBottomComment'"), R.id.rl_bottom_comment, "field 'rlBottomComment'");
    target.mConstraintLayout = finder.castView(finder.findRequiredView(source, R.id.main_content, "field 'mConstraintLayout'"), R.id.main_content, "field 'mConstraintLayout'");
    // The back button and the comment count area only get a listener. The activity keeps no field
    // for them, so unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.titleBarGroup_iv_leftBtn, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_comment_sum, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * Nulls each bound field so the activity stops holding references to the views. The click
   * listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.tvSendTopic = null;
    target.tvFocus = null;
    target.ivSetting = null;
    target.ivShare = null;
    target.tvEdit = null;
    target.loadingStatusView = null;
    target.rlGuide = null;
    target.rlHeader = null;
    target.mViewPager = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.pictorialEmptyGuide = null;
    target.tvBottomEditComment = null;
    target.ivBottomComment = null;
    target.tvGroupDiscussSum = null;
    target.rlBottomComment = null;
    target.mConstraintLayout = null;
  }
}
