/*
 * Attaches the activity's view fields to its inflated layout and detaches them again. bind looks
 * up each id in source through the finder, which fails with an exception when a required id is
 * absent or the view has the wrong type, and stores the result on target; the goto_user_pick view
 * also gets a click listener that forwards to onTccClick. unbind sets every bound field back to
 * null, so the activity must not touch those views after unbinding.
 */
package com.selledex.alpha.personal.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

/**
 * T is bounded by PersonalCenterActivity so the binder can write that class's package-visible and
 * public view fields directly.
 */
public class PersonalCenterActivity$$ViewBinder<T extends PersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view by id, then casts it to the field's type; the quoted text only
        // appears in the error message when the lookup or cast fails.
        view = (View) finder.findRequiredView(source, R.id.lsv, "field 'lsv'");
        target.lsv = (LoadingStatusViewAlpha) finder.castView(view, R.id.lsv, "field 'lsv'");
        view = (View) finder.findRequiredView(source, R.id.iv_other_report, "field 'ivOtherReport'");
        target.ivOtherReport = (ImageView) finder.castView(view, R.id.iv_other_report, "field 'ivOtherReport'");
        view = (View) finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
        target.imgHead = (ImageView) finder.castView(view, R.id.imgHead, "field 'imgHead'");
        view = (View) finder.findRequiredView(source, R.id.personal_center_tv_user_name, "field 'tvUserName'");
        target.tvUserName = (TextView) finder.castView(view, R.id.personal_center_tv_user_name, "field 'tvUserName'");
        view = (View) finder.findRequiredView(source, R.id.personal_center_ll_follow, "field 'llPersonalFollow'");
        target.llPersonalFollow = (LinearLayout) finder.castView(view, R.id.personal_center_ll_follow, "field 'llPersonalFollow'");
        view = (View) finder.findRequiredView(source, R.id.personal_center_ll_fans, "field 'llPersonalFans'");
        target.llPersonalFans = (LinearLayout) finder.castView(view, R.id.personal_center_ll_fans, "field 'llPersonalFans'");
        view = (View) finder.findRequiredView(source, R.id.personal_center_tv_follow_user, "field 'tvFollowUser'");
        target.tvFollowUser = (TextView) finder.castView(view, R.id.personal_center_tv_follow_user, "field 'tvFollowUser'");
        view = (View) finder.findRequiredView(source, R.id.tool_other_back, "field 'toolOtherBack'");
        target.toolOtherBack = (ImageView) finder.castView(view, R.id.tool_other_back, "field 'toolOtherBack'");
        view = (View) finder.findRequiredView(source, R.id.like_count, "field 'likeCountTextView'");
        target.likeCountTextView = (TextView) finder.castView(view, R.id.like_count, "field 'likeCountTextView'");
        // tccView is kept as a plain View, so no cast is needed, and it is the only view here that
        // also receives a click handler.
        view = (View) finder.findRequiredView(source, R.id.goto_user_pick, "field 'tccView' and method 'onTccClick'");
        target.tccView = view;
        // The debouncing listener drops repeated clicks that arrive too close together, so a quick
        // double tap runs onTccClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onTccClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tcc_title, "field 'tccTitle'");
        target.tccTitle = (TextView) finder.castView(view, R.id.tcc_title, "field 'tccTitle'");
        view = (View) finder.findRequiredView(source, R.id.ll_expert_zone, "field 'llExpertZone'");
        target.llExpertZone = (LinearLayout) finder.castView(view, R.id.ll_expert_zone, "field 'llExpertZone'");
        view = (View) finder.findRequiredView(source, R.id.rv_expert_zone, "field 'rvExpertInfo'");
        target.rvExpertInfo = (RecyclerView) finder.castView(view, R.id.rv_expert_zone, "field 'rvExpertInfo'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same thirteen fields that bind set, releasing the references to the view
        // tree.
        target.lsv = null;
        target.ivOtherReport = null;
        target.imgHead = null;
        target.tvUserName = null;
        target.llPersonalFollow = null;
        target.llPersonalFans = null;
        target.tvFollowUser = null;
        target.toolOtherBack = null;
        target.likeCountTextView = null;
        target.tccView = null;
        target.tccTitle = null;
        target.llExpertZone = null;
        target.rvExpertInfo = null;

    }
}
