/*
 * Fills the public view fields of a topic detail card holder from its item layout, and clears them
 * again. bind finds each id under source through the ButterKnife finder, casts the view to the
 * field's declared type and stores it. unbind sets the same seventeen fields to null, so the
 * holder drops its view references; any field bind fills must also be cleared there.
 */
package com.selledex.alpha.common.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.ExpandableTextView;
import com.selledex.alpha.common.view.MaxHeightRecyclerView;
import com.selledex.alpha.topic.ui.view.BannerTopicView;

/**
 * Bound to T rather than the holder class itself, so the same binder also fills the fields of any
 * holder subclass.
 */
public class TopicDetailCardProvider$TopicDetailCardViewHolder$$ViewBinder<T extends TopicDetailCardProvider.TopicDetailCardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup; each found view is cast and stored before the
    // next lookup replaces it.
    View view;
    // Every view here is required: the quoted text names the field in the error ButterKnife raises
    // when the id is missing under source, or when castView finds a view of the wrong type.
    view = finder.findRequiredView(source, R.id.item_topic_rv, "field 'rvPortrait'");
    target.rvPortrait = finder.castView(view, R.id.item_topic_rv, "field 'rvPortrait'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.item_topic_tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.item_topic_iv_follow, "field 'ivFollow'");
    target.ivFollow = finder.castView(view, R.id.item_topic_iv_follow, "field 'ivFollow'");
    view = finder.findRequiredView(source, R.id.item_topic_ll_recommend_focus, "field 'llRecommendFocus'");
    target.llRecommendFocus = finder.castView(view, R.id.item_topic_ll_recommend_focus, "field 'llRecommendFocus'");
    view = finder.findRequiredView(source, R.id.item_topic_rv_recommend_focus, "field 'rvRecommendFocus'");
    target.rvRecommendFocus = finder.castView(view, R.id.item_topic_rv_recommend_focus, "field 'rvRecommendFocus'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_recommend_focus, "field 'tvRecommendTitle'");
    target.tvRecommendTitle = finder.castView(view, R.id.item_topic_tv_recommend_focus, "field 'tvRecommendTitle'");
    view = finder.findRequiredView(source, R.id.item_topic_rl_portrait, "field 'bannerTopicView'");
    target.bannerTopicView = finder.castView(view, R.id.item_topic_rl_portrait, "field 'bannerTopicView'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.item_topic_tv_content, "field 'tvContent'");
    // No cast is needed here because viewContentSplit is declared as a plain View; viewDivider
    // below is stored the same way.
    view = finder.findRequiredView(source, R.id.item_topic_content_view_split, "field 'viewContentSplit'");
    target.viewContentSplit = view;
    view = finder.findRequiredView(source, R.id.item_topic_iv_addComment, "field 'ivComment'");
    target.ivComment = finder.castView(view, R.id.item_topic_iv_addComment, "field 'ivComment'");
    view = finder.findRequiredView(source, R.id.item_topic_ll_center_tv_vote_count, "field 'tvFocusCount'");
    target.tvFocusCount = finder.castView(view, R.id.item_topic_ll_center_tv_vote_count, "field 'tvFocusCount'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_comment_count, "field 'tvCommentNum'");
    target.tvCommentNum = finder.castView(view, R.id.item_topic_tv_comment_count, "field 'tvCommentNum'");
    view = finder.findRequiredView(source, R.id.item_topic_ll_center_iv_vote_red, "field 'ivVote'");
    target.ivVote = finder.castView(view, R.id.item_topic_ll_center_iv_vote_red, "field 'ivVote'");
    view = finder.findRequiredView(source, R.id.item_topic_mrv_comment, "field 'mrvComment'");
    target.mrvComment = finder.castView(view, R.id.item_topic_mrv_comment, "field 'mrvComment'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_comment_see_more, "field 'tvSeeMoreComment'");
    target.tvSeeMoreComment = finder.castView(view, R.id.item_topic_tv_comment_see_more, "field 'tvSeeMoreComment'");
    view = finder.findRequiredView(source, R.id.item_topic_tv_translate, "field 'tvTranslate'");
    target.tvTranslate = finder.castView(view, R.id.item_topic_tv_translate, "field 'tvTranslate'");
    view = finder.findRequiredView(source, R.id.item_topic_view_divider, "field 'viewDivider'");
    target.viewDivider = view;
  }

  /**
   * Clears exactly the fields that bind fills, so after this call the holder holds no views of the
   * layout.
   */
  @Override
  public void unbind(T target) {
    target.rvPortrait = null;
    target.tvName = null;
    target.ivFollow = null;
    target.llRecommendFocus = null;
    target.rvRecommendFocus = null;
    target.tvRecommendTitle = null;
    target.bannerTopicView = null;
    target.tvContent = null;
    target.viewContentSplit = null;
    target.ivComment = null;
    target.tvFocusCount = null;
    target.tvCommentNum = null;
    target.ivVote = null;
    target.mrvComment = null;
    target.tvSeeMoreComment = null;
    target.tvTranslate = null;
    target.viewDivider = null;
  }
}
