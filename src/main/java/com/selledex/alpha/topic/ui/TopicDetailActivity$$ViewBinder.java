/*
 * Connects a TopicDetailActivity to its inflated layout. bind looks up each required view by
 * resource id, casts it to the type of its field and stores it on the target. For ids that the
 * target handles as clicks, bind also attaches a listener that forwards to the target's single
 * onClick(View). unbind later clears the stored view fields. bind needs the layout to exist on
 * source, and the fields it writes must not be private, since another class assigns them directly.
 */
package com.selledex.alpha.topic.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Generic over T so the same binder serves TopicDetailActivity or a subclass of it; both methods
 * write fields of T directly.
 */
public class TopicDetailActivity$$ViewBinder<T extends TopicDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step overwrites it, so a listener must be
    // attached before the next lookup replaces the reference.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source, so every view here must be in the layout; castView reports a wrong view type against
    // the same description.
    view = (View)finder.findRequiredView(source, R.id.topic_detail_rv_content, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView)finder.castView(view, R.id.topic_detail_rv_content, "field 'mRecyclerView'");
    view = (View)finder.findRequiredView(source, R.id.topic_detail_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SmartRefreshLayout)finder.castView(view, R.id.topic_detail_srl, "field 'mRefreshLayout'");
    view = (View)finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = (LoadingStatusViewAlpha)finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
    view = (View)finder.findRequiredView(source, R.id.titleBarTopic_tv_favorite, "field 'mCollectTextView'");
    target.mCollectTextView = (TextView)finder.castView(view, R.id.titleBarTopic_tv_favorite, "field 'mCollectTextView'");
    // This id serves both a field and the click handler, so the view is stored first and then
    // given a listener.
    view = (View)finder.findRequiredView(source, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment' and method 'onClick'");
    target.tvBottomEditComment = (TextView)finder.castView(view, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment'");
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same target.onClick, and the activity tells the buttons apart
        // by v.getId().
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.iv_bottom_comment, "field 'ivBottomComment'");
    target.ivBottomComment = (ImageView)finder.castView(view, R.id.iv_bottom_comment, "field 'ivBottomComment'");
    view = (View)finder.findRequiredView(source, R.id.tv_group_discuss_sum, "field 'tvGroupDiscussSum'");
    target.tvGroupDiscussSum = (TextView)finder.castView(view, R.id.tv_group_discuss_sum, "field 'tvGroupDiscussSum'");
    view = (View)finder.findRequiredView(source, R.id.rl_comment_sum, "field 'rlCommentSum' and method 'onClick'");
    target.rlCommentSum = (RelativeLayout)finder.castView(view, R.id.rl_comment_sum, "field 'rlCommentSum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.tv_topic_left_praise, "field 'tvTopicLeftPraise' and method 'onClick'");
    target.tvTopicLeftPraise = (TextView)finder.castView(view, R.id.tv_topic_left_praise, "field 'tvTopicLeftPraise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.view_topic_praise_gap, "field 'mViewTopicPraiseGap'");
    // The field is declared as a plain View, so it is stored without a cast.
    target.mViewTopicPraiseGap = view;
    view = (View)finder.findRequiredView(source, R.id.iv_topic_agginst, "field 'mIvTopicAgginst' and method 'onClick'");
    target.mIvTopicAgginst = (ImageView)finder.castView(view, R.id.iv_topic_agginst, "field 'mIvTopicAgginst'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four title-bar and favorite views from here on are bound only for clicks; the activity
    // keeps no field for them.
    view = (View)finder.findRequiredView(source, R.id.titleBarTopic_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.titleBarTopic_iv_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.titleBarTopic_tv_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.rl_favorite, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the stored view fields are nulled. Listeners set in bind stay on their views, and the
    // target object itself is left as it is.
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.loadingStatusView = null;
    target.mCollectTextView = null;
    target.tvBottomEditComment = null;
    target.ivBottomComment = null;
    target.tvGroupDiscussSum = null;
    target.rlCommentSum = null;
    target.tvTopicLeftPraise = null;
    target.mViewTopicPraiseGap = null;
    target.mIvTopicAgginst = null;
  }
}
