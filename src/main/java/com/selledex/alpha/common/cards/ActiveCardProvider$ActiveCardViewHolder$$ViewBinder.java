/*
 * Fills the four view fields of an active-card holder and clears them again. bind looks each
 * resource id up under source with ButterKnife's findRequiredView, which fails when the id is
 * absent, then casts the view to the field's type. The quoted field name in each call labels any
 * such failure. unbind sets the same four fields to null.
 */
package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class ActiveCardProvider$ActiveCardViewHolder$$ViewBinder<T extends ActiveCardProvider.ActiveCardViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.activeImg = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.item_active_img,"field 'activeImg'"),R.id.item_active_img,"field 'activeImg'");
        target.activeName = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.item_active_name,"field 'activeName'"),R.id.item_active_name,"field 'activeName'");
        target.activeVoteNum = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.item_active_vote_num,"field 'activeVoteNum'"),R.id.item_active_vote_num,"field 'activeVoteNum'");
        target.activeSelect = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.item_active_select_img,"field 'activeSelect'"),R.id.item_active_select_img,"field 'activeSelect'");
    }

    @Override
    public void unbind(T target) {
        // After this the fields hold no views until bind runs again.
        target.activeImg = null;
        target.activeName = null;
        target.activeVoteNum = null;
        target.activeSelect = null;
    }
}
