/*
 * Connects the comment screen's views to RankingCommentActivity after its layout is inflated. bind
 * looks up each required view by ID, casts it to the field's type and stores it on the target; it
 * wires two of those views to the activity's onViewClicked through debounced click listeners.
 * unbind clears every field set by bind, so it must run after bind for the same target.
 */
package com.selledex.alpha.group.ui;

import android.support.constraint.ConstraintLayout;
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

public class RankingCommentActivity$$ViewBinder<T extends RankingCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an exception naming the quoted field if the ID is absent from
    // the inflated layout, so a layout without any of these IDs breaks binding.
    target.tvRankCommentSum = finder.castView((View) finder.findRequiredView(source, R.id.tv_rank_comment_sum, "field 'tvRankCommentSum'"), R.id.tv_rank_comment_sum, "field 'tvRankCommentSum'");
    target.rvComment = finder.castView((View) finder.findRequiredView(source, R.id.rv_comment, "field 'rvComment'"), R.id.rv_comment, "field 'rvComment'");
    target.smartLayout = finder.castView((View) finder.findRequiredView(source, R.id.smart_layout, "field 'smartLayout'"), R.id.smart_layout, "field 'smartLayout'");
    target.commonCommentIvPortrait = finder.castView((View) finder.findRequiredView(source, R.id.common_comment_iv_portrait, "field 'commonCommentIvPortrait'"), R.id.common_comment_iv_portrait, "field 'commonCommentIvPortrait'");
    target.commonCommentTvReplyContent = finder.castView((View) finder.findRequiredView(source, R.id.common_comment_tv_reply_content, "field 'commonCommentTvReplyContent'"), R.id.common_comment_tv_reply_content, "field 'commonCommentTvReplyContent'");
    // Views that serve both as a field and as a click source are looked up once into this local,
    // so the field and the listener share the same instance.
    View view;
    view = (View) finder.findRequiredView(source, R.id.common_comment_ll_add_reply, "field 'commonCommentLlAddReply' and method 'onViewClicked'");
    target.commonCommentLlAddReply = finder.castView(view, R.id.common_comment_ll_add_reply, "field 'commonCommentLlAddReply'");
    // The debouncing listener drops a click that arrives too soon after the previous one, so fast
    // double taps do not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_content, "field 'mRelContent' and method 'onViewClicked'");
    target.mRelContent = finder.castView(view, R.id.rl_content, "field 'mRelContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mRlComment = finder.castView((View) finder.findRequiredView(source, R.id.rl_comment, "field 'mRlComment'"), R.id.rl_comment, "field 'mRlComment'");
    target.mLlNoMore = finder.castView((View) finder.findRequiredView(source, R.id.ll_no_more, "field 'mLlNoMore'"), R.id.ll_no_more, "field 'mLlNoMore'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field lets the views be released once the activity no longer needs them.
    target.tvRankCommentSum = null;
    target.rvComment = null;
    target.smartLayout = null;
    target.commonCommentIvPortrait = null;
    target.commonCommentTvReplyContent = null;
    target.commonCommentLlAddReply = null;
    target.mRelContent = null;
    target.mRlComment = null;
    target.mLlNoMore = null;
  }
}
