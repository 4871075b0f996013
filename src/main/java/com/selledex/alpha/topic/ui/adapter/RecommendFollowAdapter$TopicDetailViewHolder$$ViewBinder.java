/*
 * Connects the five view fields of RecommendFollowAdapter.TopicDetailViewHolder to views in its
 * item layout, and clears them again. bind looks up each id in the source through the ButterKnife
 * finder, which fails with the quoted field name if a view is missing, and then casts the view to
 * the field's type. unbind sets all five fields back to null.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class RecommendFollowAdapter$TopicDetailViewHolder$$ViewBinder<T extends RecommendFollowAdapter.TopicDetailViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recommend_follow_ll_view, "field 'llView'");
        target.llView = finder.castView(view, R.id.recommend_follow_ll_view, "field 'llView'");
        view = finder.findRequiredView(source, R.id.recommend_follow_rv_portrait,
                "field 'ivPortrait'");
        target.ivPortrait = finder.castView(view, R.id.recommend_follow_rv_portrait,
                "field 'ivPortrait'");
        view = finder.findRequiredView(source, R.id.recommend_follow_tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.recommend_follow_tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.recommend_follow_tv_desc, "field 'tvDesc'");
        target.tvDesc = finder.castView(view, R.id.recommend_follow_tv_desc, "field 'tvDesc'");
        view = finder.findRequiredView(source, R.id.recommend_follow_tv_follow, "field 'tvFollow'");
        target.tvFollow = finder.castView(view, R.id.recommend_follow_tv_follow, "field 'tvFollow'");
    }

    /**
     * After unbind the holder's fields are null, so any later access to them fails until bind runs
     * again.
     */
    @Override
    public void unbind(T target) {
        target.llView = null;
        target.ivPortrait = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvFollow = null;
    }
}
