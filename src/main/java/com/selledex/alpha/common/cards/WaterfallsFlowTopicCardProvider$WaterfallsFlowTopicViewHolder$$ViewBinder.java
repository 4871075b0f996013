/*
 * Connects each view field of the topic card holder to its view in the inflated layout, and clears
 * those fields again. bind looks up every id through the finder with findRequiredView, which
 * requires the view to be present, then casts it to the field's type. unbind nulls the same nine
 * fields so the holder stops referencing the views. bind must run before the holder's fields are
 * read.
 */
package com.selledex.alpha.common.cards;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class WaterfallsFlowTopicCardProvider$WaterfallsFlowTopicViewHolder$$ViewBinder<T extends WaterfallsFlowTopicCardProvider.WaterfallsFlowTopicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The id and field description are passed again to castView for its error message when the
        // view has the wrong type.
        target.rlImage = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_rl_image, "field 'rlImage'"), R.id.waterfallsflow_topic_rl_image, "field 'rlImage'");
        target.ivImage = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_image, "field 'ivImage'"), R.id.waterfallsflow_topic_image, "field 'ivImage'");
        target.tvContent = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_content, "field 'tvContent'"), R.id.waterfallsflow_topic_content, "field 'tvContent'");
        target.ivVote = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_vote, "field 'ivVote'"), R.id.waterfallsflow_topic_vote, "field 'ivVote'");
        target.llVote = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_ll_topic_vote, "field 'llVote'"), R.id.waterfallsflow_ll_topic_vote, "field 'llVote'");
        target.tvVoteNum = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_vote_num, "field 'tvVoteNum'"), R.id.waterfallsflow_topic_vote_num, "field 'tvVoteNum'");
        target.llPerson = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_person, "field 'llPerson'"), R.id.waterfallsflow_topic_person, "field 'llPerson'");
        target.ivGroupImage = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_portrait, "field 'ivGroupImage'"), R.id.waterfallsflow_topic_portrait, "field 'ivGroupImage'");
        target.tvGroupName = finder.castView(finder.findRequiredView(source, R.id.waterfallsflow_topic_name, "field 'tvGroupName'"), R.id.waterfallsflow_topic_name, "field 'tvGroupName'");
    }

    @Override
    public void unbind(T target) {
        // Resets exactly the nine fields assigned in bind.
        target.rlImage = null;
        target.ivImage = null;
        target.tvContent = null;
        target.ivVote = null;
        target.llVote = null;
        target.tvVoteNum = null;
        target.llPerson = null;
        target.ivGroupImage = null;
        target.tvGroupName = null;
    }
}
