/*
 * Fills the seven view fields of a draft-card holder from a root view and clears them on unbind.
 * bind looks each resource id up under source with ButterKnife's findRequiredView, which fails
 * when the id is absent. It casts the result to the declared field type, so a layout whose view
 * has a different class fails at bind time rather than later. The quoted field name passed with
 * each id labels such failures.
 */
package com.selledex.alpha.common.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class DraftCardViewProvider$DraftViewHolder$$ViewBinder<T extends DraftCardViewProvider.DraftViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.draftFace = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.iv_draft_face,"field 'draftFace'"),R.id.iv_draft_face,"field 'draftFace'");
        target.draftContent = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.iv_draft_content,"field 'draftContent'"),R.id.iv_draft_content,"field 'draftContent'");
        target.authorZone = (LinearLayout) finder.castView((View)finder.findRequiredView(source,R.id.ll_author_zone,"field 'authorZone'"),R.id.ll_author_zone,"field 'authorZone'");
        target.authorHeader = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.iv_author_header,"field 'authorHeader'"),R.id.iv_author_header,"field 'authorHeader'");
        target.authorName = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.tv_author_name,"field 'authorName'"),R.id.tv_author_name,"field 'authorName'");
        target.supplementReply = (RelativeLayout) finder.castView((View)finder.findRequiredView(source,R.id.rl_supplement_reply,"field 'supplementReply'"),R.id.rl_supplement_reply,"field 'supplementReply'");
        target.mLlDraft = (LinearLayout) finder.castView((View)finder.findRequiredView(source,R.id.ll_draft,"field 'mLlDraft'"),R.id.ll_draft,"field 'mLlDraft'");
    }

    /**
     * After unbind every field is null, so the holder's views cannot be used until bind runs
     * again.
     */
    @Override
    public void unbind(T target) {
        target.draftFace = null;
        target.draftContent = null;
        target.authorZone = null;
        target.authorHeader = null;
        target.authorName = null;
        target.supplementReply = null;
        target.mLlDraft = null;
    }
}
