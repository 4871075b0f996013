/*
 * Copies the views of one pick-list row into the holder's public fields, and later clears them.
 * bind looks up each view by its resource id in the given source and casts it to the field's type.
 * unbind sets the same nine fields back to null, so both methods must list the same fields.
 */
package com.selledex.alpha.pick.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class PickListAdapter$PickImagesViewHolder$$ViewBinder<T extends PickListAdapter.PickImagesViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required: with ButterKnife, a missing id makes findRequiredView throw, and
     * the quoted field text only names the field in that error. The row layout must therefore
     * contain all nine ids.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvRanking = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_tv_ranking, "field 'tvRanking'"), R.id.pick_item_tv_ranking, "field 'tvRanking'");
        target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_tv_name, "field 'tvName'"), R.id.pick_item_tv_name, "field 'tvName'");
        target.tvSubTitle = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_tv_sub_title, "field 'tvSubTitle'"), R.id.pick_item_tv_sub_title, "field 'tvSubTitle'");
        target.tvPick = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_tv_pick, "field 'tvPick'"), R.id.pick_item_tv_pick, "field 'tvPick'");
        target.tvInvite = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_tv_invite, "field 'tvInvite'"), R.id.pick_item_tv_invite, "field 'tvInvite'");
        target.ivPortrait = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_iv_portrait, "field 'ivPortrait'"), R.id.pick_item_iv_portrait, "field 'ivPortrait'");
        target.rlSpecialPortrait = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_rl_special_portrait, "field 'rlSpecialPortrait'"), R.id.pick_item_rl_special_portrait, "field 'rlSpecialPortrait'");
        target.ivSpecialPortrait = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_iv_special_portrait, "field 'ivSpecialPortrait'"), R.id.pick_item_iv_special_portrait, "field 'ivSpecialPortrait'");
        target.rlInfo = finder.castView((View) finder.findRequiredView(source, R.id.pick_item_rl_info, "field 'rlInfo'"), R.id.pick_item_rl_info, "field 'rlInfo'");
    }

    /**
     * Nulling the fields drops the holder's references to the views, so any later use of the
     * holder sees null fields.
     */
    @Override
    public void unbind(T target) {
        target.tvRanking = null;
        target.tvName = null;
        target.tvSubTitle = null;
        target.tvPick = null;
        target.tvInvite = null;
        target.ivPortrait = null;
        target.rlSpecialPortrait = null;
        target.ivSpecialPortrait = null;
        target.rlInfo = null;
    }
}
