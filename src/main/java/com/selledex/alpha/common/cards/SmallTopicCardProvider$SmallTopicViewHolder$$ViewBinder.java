/*
 * Attaches each view field of a SmallTopicViewHolder to its view in the card layout, and releases
 * those views again. bind looks up every id in source through the ButterKnife Finder, casts the
 * view to the field's declared type and stores it on the target. unbind sets the same 34 fields to
 * null. bind must run before SmallTopicCardProvider reads any holder field, and unbind after the
 * holder's views are no longer used.
 */
package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.TagTextView;

/**
 * The binder is generic over T, so it also binds subclasses of SmallTopicViewHolder. It writes the
 * fields directly, which works because it shares their package; making a field private would break
 * this assignment.
 */
public class SmallTopicCardProvider$SmallTopicViewHolder$$ViewBinder<T extends SmallTopicCardProvider.SmallTopicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // With findRequiredView, an id missing from source fails the bind instead of storing null.
        // The quoted field name only labels the error message. castView repeats the id and name so
        // that a view of the wrong type is reported against this field.
        target.rlImage = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_rl_image, "field 'rlImage'"), R.id
                .waterfallsflow_topic_rl_image, "field 'rlImage'");
        // The cover overlay is a separate field because the provider gives it the same layout size
        // as the image each time it binds.
        target.rlImageCover = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_rl_image_cover,
                "field 'rlImageCover'"), R.id.waterfallsflow_topic_rl_image_cover, "field 'rlImageCover'");
        target.ivImage = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_image, "field 'ivImage'"), R.id
                .waterfallsflow_topic_image, "field 'ivImage'");
        // The cast target here is the field's type, TagTextView, so the layout must use that
        // widget for this id.
        target.tvContent = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_content, "field 'tvContent'"),
                R.id.waterfallsflow_topic_content, "field 'tvContent'");
        // The vote zone, its icon and its count text are the three views that bindVoteState and
        // bindVoteZone switch on and off.
        target.hotTopicVoteZone = finder.castView((View) finder.findRequiredView(source, R.id.hot_topic_vote_ll, "field 'hotTopicVoteZone'"),
                R.id.hot_topic_vote_ll, "field 'hotTopicVoteZone'");
        target.hotTopicVoteIcon = finder.castView((View) finder.findRequiredView(source, R.id.hot_topic_vote_icon, "field 'hotTopicVoteIcon'"),
                R.id.hot_topic_vote_icon, "field 'hotTopicVoteIcon'");
        target.hotTopicVote = finder.castView((View) finder.findRequiredView(source, R.id.hot_topic_vote_tv, "field 'hotTopicVote'"), R.id
                .hot_topic_vote_tv, "field 'hotTopicVote'");
        target.ivVideo = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_video, "field 'ivVideo'"), R.id
                .waterfallsflow_topic_video, "field 'ivVideo'");
        target.ivAuthorAvatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_author_avatar, "field 'ivAuthorAvatar'"), R.id
                .iv_author_avatar, "field 'ivAuthorAvatar'");
        target.tvAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.tv_author_name, "field 'tvAuthorName'"), R.id
                .tv_author_name, "field 'tvAuthorName'");
        target.tvAuthorType = finder.castView((View) finder.findRequiredView(source, R.id.tv_author_type, "field 'tvAuthorType'"), R.id
                .tv_author_type, "field 'tvAuthorType'");
        target.rlAvatar = finder.castView((View) finder.findRequiredView(source, R.id.rl_avatar, "field 'rlAvatar'"), R.id.rl_avatar,
                "field 'rlAvatar'");
        target.tvTopicTag = finder.castView((View) finder.findRequiredView(source, R.id.tv_topic_tag, "field 'tvTopicTag'"), R.id
                .tv_topic_tag, "field 'tvTopicTag'");
        target.rlItemSelect = finder.castView((View) finder.findRequiredView(source, R.id.group_detail_item_select, "field 'rlItemSelect'"),
                R.id.group_detail_item_select, "field 'rlItemSelect'");
        target.rlClickView = finder.castView((View) finder.findRequiredView(source, R.id.small_item_click_view, "field 'rlClickView'"), R.id
                .small_item_click_view, "field 'rlClickView'");
        target.ivSelect = finder.castView((View) finder.findRequiredView(source, R.id.group_detail_item_iv_select, "field 'ivSelect'"), R.id
                .group_detail_item_iv_select, "field 'ivSelect'");
        // This row, the number text and the divider bound a few lines below are the three views
        // bindTopNum positions.
        target.rlTopNum = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_rl_top_num, "field 'rlTopNum'"), R.id
                .waterfallsflow_rl_top_num, "field 'rlTopNum'");
        target.tvTopNum = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_tv_top_num, "field 'tvTopNum'"), R.id
                .waterfallsflow_tv_top_num, "field 'tvTopNum'");
        target.lTopicRecomPictor = finder.castView((View) finder.findRequiredView(source, R.id.ll_topic_recom_pictor,
                "field 'lTopicRecomPictor'"), R.id.ll_topic_recom_pictor, "field 'lTopicRecomPictor'");
        target.ivTopicPicIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_topic_pictor_icon, "field 'ivTopicPicIcon'"),
                R.id.iv_topic_pictor_icon, "field 'ivTopicPicIcon'");
        target.tvTopicPictorName = finder.castView((View) finder.findRequiredView(source, R.id.tv_topic_pictor_name, "field 'tvTopicPictorName'"),
                R.id.tv_topic_pictor_name, "field 'tvTopicPictorName'");
        target.mIvTopNumDiveder = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_iv_top_num_divider,
                "field 'mIvTopNumDiveder'"), R.id.waterfallsflow_iv_top_num_divider, "field 'mIvTopNumDiveder'");
        target.topicCommentLL = finder.castView((View) finder.findRequiredView(source, R.id.topic_comment_ll, "field 'topicCommentLL'"), R.id
                .topic_comment_ll, "field 'topicCommentLL'");
        target.topicCommentNum = finder.castView((View) finder.findRequiredView(source, R.id.topic_comment_num, "field 'topicCommentNum'"), R
                .id.topic_comment_num, "field 'topicCommentNum'");
        // The provider passes this frame as the source view whenever a footer click opens a url.
        target.waterfallsflow_topic_view = finder.castView((View) finder.findRequiredView(source, R.id.waterfallsflow_topic_view,
                "field 'waterfallsflow_topic_view'"), R.id.waterfallsflow_topic_view, "field 'waterfallsflow_topic_view'");
        target.llProductZone = finder.castView((View) finder.findRequiredView(source, R.id.ll_product_zone, "field 'llProductZone'"), R.id
                .ll_product_zone, "field 'llProductZone'");
        target.tvProductDes = finder.castView((View) finder.findRequiredView(source, R.id.tv_product_des, "field 'tvProductDes'"), R.id
                .tv_product_des, "field 'tvProductDes'");
        target.tvSource = finder.castView((View) finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'"), R.id.tv_source,
                "field 'tvSource'");
        // The split literal joins into the same "field 'tvStar'" text as the other descriptions.
        target.tvStar = finder.castView((View) finder.findRequiredView(source, R.id.tv_star, "field 'tvStar'"), R.id.tv_star, "field " +
                "'tvStar'");
        target.tvRank = finder.castView((View) finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'"), R.id.tv_rank, "field " +
                "'tvRank'");
        target.tvEditTag = finder.castView((View) finder.findRequiredView(source, R.id.tv_edit_tag, "field 'tvEditTag'"), R.id
                .tv_edit_tag, "field 'tvEditTag'");
        target.tvUpdate = finder.castView((View) finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate'"), R.id.tv_update,
                "field 'tvUpdate'");
        target.tvId = finder.castView((View) finder.findRequiredView(source, R.id.tv_id, "field 'tvId'"), R.id.tv_id, "field 'tvId'");
        // This is the container that bindDebugInfo shows or hides as a whole.
        target.llForDebug = finder.castView((View) finder.findRequiredView(source, R.id.ll_for_debug, "field 'llForDebug'"), R.id
                .ll_for_debug, "field 'llForDebug'");
    }

    /**
     * unbind clears exactly the fields that bind set, in the same order. Keep the two lists in
     * step so that no view stays referenced.
     */
    @Override
    public void unbind(T target) {
        // After this, every holder field is null until bind runs again, so no provider code may
        // touch the holder in between.
        target.rlImage = null;
        target.rlImageCover = null;
        target.ivImage = null;
        target.tvContent = null;
        target.hotTopicVoteZone = null;
        target.hotTopicVoteIcon = null;
        target.hotTopicVote = null;
        target.ivVideo = null;
        target.ivAuthorAvatar = null;
        target.tvAuthorName = null;
        target.tvAuthorType = null;
        target.rlAvatar = null;
        target.tvTopicTag = null;
        target.rlItemSelect = null;
        target.rlClickView = null;
        target.ivSelect = null;
        target.rlTopNum = null;
        target.tvTopNum = null;
        target.lTopicRecomPictor = null;
        target.ivTopicPicIcon = null;
        target.tvTopicPictorName = null;
        target.mIvTopNumDiveder = null;
        target.topicCommentLL = null;
        target.topicCommentNum = null;
        target.waterfallsflow_topic_view = null;
        target.llProductZone = null;
        target.tvProductDes = null;
        target.tvSource = null;
        target.tvStar = null;
        target.tvRank = null;
        target.tvEditTag = null;
        target.tvUpdate = null;
        target.tvId = null;
        target.llForDebug = null;
    }
}
