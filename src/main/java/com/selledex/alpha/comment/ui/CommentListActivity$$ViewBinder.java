/*
 * Wires CommentListActivity's views and click handlers through ButterKnife. bind looks up each
 * required view by resource id in the source and casts it into the matching public field of the
 * target. It also attaches debouncing click listeners that forward to target.onClick. unbind
 * clears those fields again. bind must run before the activity touches any of these fields, and
 * unbind releases the view references once the activity is done with them.
 */
package com.selledex.alpha.comment.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Generic over T, so the same binder also fills the fields of any subclass of CommentListActivity.
 */
public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and after each findRequiredView it holds the view
    // whose listener may be set right below.
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted description
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.common_comment_iv_portrait, "field 'ivPortrait'");
    target.ivPortrait = finder.castView(view, R.id.common_comment_iv_portrait, "field 'ivPortrait'");
    view = finder.findRequiredView(source, R.id.common_comment_ll_root_view, "field 'llRootView'");
    target.llRootView = finder.castView(view, R.id.common_comment_ll_root_view, "field 'llRootView'");
    // The description names both the field and the click method, because this view fills
    // rlRootView and also routes clicks.
    view = finder.findRequiredView(source, R.id.common_comment_rl_root_view, "field 'rlRootView' and method 'onClick'");
    target.rlRootView = finder.castView(view, R.id.common_comment_rl_root_view, "field 'rlRootView'");
    // DebouncingOnClickListener lets only one click through per frame, so a rapid double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebarNormal_rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.titlebarNormal_rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.common_comment_ll_add_reply, "field 'llAddReply' and method 'onClick'");
    target.llAddReply = finder.castView(view, R.id.common_comment_ll_add_reply, "field 'llAddReply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.common_comment_rl_content, "field 'rvCommentContent'");
    target.rvCommentContent = finder.castView(view, R.id.common_comment_rl_content, "field 'rvCommentContent'");
    view = finder.findRequiredView(source, R.id.comment_list_smart_refresh, "field 'smartRefreshLayout'");
    target.smartRefreshLayout = finder.castView(view, R.id.comment_list_smart_refresh, "field 'smartRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
    // The left title-bar button is bound only for its click, so no field is assigned and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the listeners set in bind stay attached to the views themselves.
    target.tvTitle = null;
    target.ivPortrait = null;
    target.llRootView = null;
    target.rlRootView = null;
    target.rlContent = null;
    target.llAddReply = null;
    target.rvCommentContent = null;
    target.smartRefreshLayout = null;
    target.loadingStatusView = null;
  }
}
