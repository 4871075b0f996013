package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.TagTextView;

/**
 * Binds the answer card's views by id, each required and cast to its field type, so a layout
 * missing one fails when the holder is created.
 */
public class AnswerCardViewProvider$AnswerViewHolder$$ViewBinder<T extends AnswerCardViewProvider.AnswerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.answerFaceCoverZone = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_answer_cover_zone, "field 'answerFaceCoverZone'"), R.id.rl_answer_cover_zone, "field 'answerFaceCoverZone'");
        target.answerFace = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_answer_face, "field 'answerFace'"), R.id.iv_answer_face, "field 'answerFace'");
        target.relationQuestion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_relation_question, "field 'relationQuestion'"), R.id.tv_relation_question, "field 'relationQuestion'");
        target.answerFaceCover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_answer_cover, "field 'answerFaceCover'"), R.id.iv_answer_cover, "field 'answerFaceCover'");
        target.productZone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_product_zone, "field 'productZone'"), R.id.rl_product_zone, "field 'productZone'");
        target.recommendProductIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_recommend_product_icon, "field 'recommendProductIcon'"), R.id.iv_recommend_product_icon, "field 'recommendProductIcon'");
        target.recommendProductName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recommend_product_name, "field 'recommendProductName'"), R.id.tv_recommend_product_name, "field 'recommendProductName'");
        target.llAnswerRecommend = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_answer_recommend, "field 'llAnswerRecommend'"), R.id.ll_answer_recommend, "field 'llAnswerRecommend'");
        target.ivAnswerRecommendIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_answer_recommend_icon, "field 'ivAnswerRecommendIcon'"), R.id.iv_answer_recommend_icon, "field 'ivAnswerRecommendIcon'");
        target.tvAnswerRecommendName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_answer_recommend_name, "field 'tvAnswerRecommendName'"), R.id.tv_answer_recommend_name, "field 'tvAnswerRecommendName'");
        target.answerContent = (TagTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_answer_content, "field 'answerContent'"), R.id.tv_answer_content, "field 'answerContent'");
        target.authorZone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_author_zone, "field 'authorZone'"), R.id.ll_author_zone, "field 'authorZone'");
        target.authorHeader = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_author_header, "field 'authorHeader'"), R.id.iv_author_header, "field 'authorHeader'");
        target.authorName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_author_name, "field 'authorName'"), R.id.tv_author_name, "field 'authorName'");
        target.voteZone = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_vote_zone, "field 'voteZone'"), R.id.ll_vote_zone, "field 'voteZone'");
        target.voteIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_answer_vote_icon, "field 'voteIcon'"), R.id.iv_answer_vote_icon, "field 'voteIcon'");
        target.voteNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_answer_vote_num, "field 'voteNum'"), R.id.tv_answer_vote_num, "field 'voteNum'");
        target.llForDebug = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_for_debug, "field 'llForDebug'"), R.id.ll_for_debug, "field 'llForDebug'");
        target.tvSource = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'"), R.id.tv_source, "field 'tvSource'");
        target.tvStar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_star, "field 'tvStar'"), R.id.tv_star, "field 'tvStar'");
        target.tvRank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'"), R.id.tv_rank, "field 'tvRank'");
        target.tvEditTag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_edit_tag, "field 'tvEditTag'"), R.id.tv_edit_tag, "field 'tvEditTag'");
        target.tvUpdate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate'"), R.id.tv_update, "field 'tvUpdate'");
        target.tvId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_id, "field 'tvId'"), R.id.tv_id, "field 'tvId'");
    }

    @Override
    public void unbind(T target) {
        target.answerFaceCoverZone = null;
        target.answerFace = null;
        target.relationQuestion = null;
        target.answerFaceCover = null;
        target.productZone = null;
        target.recommendProductIcon = null;
        target.recommendProductName = null;
        target.llAnswerRecommend = null;
        target.ivAnswerRecommendIcon = null;
        target.tvAnswerRecommendName = null;
        target.answerContent = null;
        target.authorZone = null;
        target.authorHeader = null;
        target.authorName = null;
        target.voteZone = null;
        target.voteIcon = null;
        target.voteNum = null;
        target.llForDebug = null;
        target.tvSource = null;
        target.tvStar = null;
        target.tvRank = null;
        target.tvEditTag = null;
        target.tvUpdate = null;
        target.tvId = null;
    }
}
