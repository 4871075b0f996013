/*
 * Connects each view field of PictorialCardViewHolder to the view with the matching resource id
 * inside the card's item view, and later clears those fields. bind looks up every id with
 * findRequiredView, then casts the result to the field's declared type with castView; the quoted
 * field name is the text ButterKnife uses in its error when a lookup or cast fails. Because each
 * lookup is required, both card layouts inflated by PictorialCardProvider must contain all sixteen
 * ids, including the debug and follow views. unbind drops every reference, so the holder no longer
 * keeps the views.
 */
package com.selledex.alpha.common.cards;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class PictorialCardProvider$PictorialCardViewHolder$$ViewBinder<T extends PictorialCardProvider.PictorialCardViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused: each lookup result is cast and stored in its field before the next
        // id is searched.
        View view;
        view = finder.findRequiredView(source, R.id.pictorial_iv_top_image, "field 'ivTopImage'");
        target.ivTopImage = finder.castView(view, R.id.pictorial_iv_top_image, "field 'ivTopImage'");
        view = finder.findRequiredView(source, R.id.pictorial_iv_bottom_image, "field 'ivBottomImage'");
        target.ivBottomImage = finder.castView(view, R.id.pictorial_iv_bottom_image, "field 'ivBottomImage'");
        view = finder.findRequiredView(source, R.id.pictorial_iv_left_image, "field 'ivLeftImage'");
        target.ivLeftImage = finder.castView(view, R.id.pictorial_iv_left_image, "field 'ivLeftImage'");
        view = finder.findRequiredView(source, R.id.pictorial_iv_large_image, "field 'ivLargeImage'");
        target.ivLargeImage = finder.castView(view, R.id.pictorial_iv_large_image, "field 'ivLargeImage'");
        view = finder.findRequiredView(source, R.id.pictorial_tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.pictorial_tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.topic_list_answer_num, "field 'topicListAnswerNum'");
        target.topicListAnswerNum = finder.castView(view, R.id.topic_list_answer_num, "field 'topicListAnswerNum'");
        view = finder.findRequiredView(source, R.id.pictorial_rl_images, "field 'rlImages'");
        target.rlImages = finder.castView(view, R.id.pictorial_rl_images, "field 'rlImages'");
        view = finder.findRequiredView(source, R.id.follow_tv, "field 'followTv'");
        target.followTv = finder.castView(view, R.id.follow_tv, "field 'followTv'");
        view = finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'");
        target.tvSource = finder.castView(view, R.id.tv_source, "field 'tvSource'");
        view = finder.findRequiredView(source, R.id.tv_star, "field 'tvStar'");
        target.tvStar = finder.castView(view, R.id.tv_star, "field 'tvStar'");
        view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
        target.tvRank = finder.castView(view, R.id.tv_rank, "field 'tvRank'");
        view = finder.findRequiredView(source, R.id.tv_edit_tag, "field 'tvEditTag'");
        target.tvEditTag = finder.castView(view, R.id.tv_edit_tag, "field 'tvEditTag'");
        view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate'");
        target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
        view = finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
        target.tvId = finder.castView(view, R.id.tv_id, "field 'tvId'");
        // llForDebug is looked up as required even though the provider shows it only when a cached
        // debug flag is on, so the container must exist in every card layout.
        view = finder.findRequiredView(source, R.id.ll_for_debug, "field 'llForDebug'");
        target.llForDebug = finder.castView(view, R.id.ll_for_debug, "field 'llForDebug'");
        view = finder.findRequiredView(source, R.id.answer_from_tv, "field 'answerFromTv'");
        target.answerFromTv = finder.castView(view, R.id.answer_from_tv, "field 'answerFromTv'");
    }

    /**
     * Sets all sixteen fields to null; bind must run again before any of the holder's views are
     * used.
     */
    @Override public void unbind(T target) {
        target.ivTopImage = null;
        target.ivBottomImage = null;
        target.ivLeftImage = null;
        target.ivLargeImage = null;
        target.tvName = null;
        target.topicListAnswerNum = null;
        target.rlImages = null;
        target.followTv = null;
        target.tvSource = null;
        target.tvStar = null;
        target.tvRank = null;
        target.tvEditTag = null;
        target.tvUpdate = null;
        target.tvId = null;
        target.llForDebug = null;
        target.answerFromTv = null;
    }
}
