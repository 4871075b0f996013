/*
 * Connects the invite screen's fields to views in the inflated layout and sends taps on five of
 * those views to the screen's single click handler. unbind releases the field references again.
 * Each lookup uses findRequiredView, so a missing id fails at bind time with the quoted
 * description in the error. castView checks each view against the field's declared type. The
 * fields it writes are package-visible members of GroupInviteActivity, so this class has to stay
 * in the same package.
 */
package com.selledex.alpha.group.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

/**
 * T is bounded by GroupInviteActivity so the binder can write that class's fields directly and
 * call its onViewClick for every wired click.
 */
public class GroupInviteActivity$$ViewBinder<T extends GroupInviteActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_close, "field 'imgClose'");
        target.imgClose = finder.castView(view, R.id.titlebarNormal_iv_close, "field 'imgClose'");
        view = finder.findRequiredView(source, R.id.group_scrollview, "field 'groupScrollview'");
        target.groupScrollview = finder.castView(view, R.id.group_scrollview, "field 'groupScrollview'");
        view = finder.findRequiredView(source, R.id.group_invite_tv_creator_name, "field 'tvCreatorName'");
        target.tvCreatorName = finder.castView(view, R.id.group_invite_tv_creator_name, "field 'tvCreatorName'");
        view = finder.findRequiredView(source, R.id.group_invite_tv_member, "field 'tvMember'");
        target.tvMember = finder.castView(view, R.id.group_invite_tv_member, "field 'tvMember'");
        view = finder.findRequiredView(source, R.id.group_invite_summary_content, "field 'tvSummary'");
        target.tvSummary = finder.castView(view, R.id.group_invite_summary_content, "field 'tvSummary'");
        // The quit view is both stored in tvQuit and given a click listener, and the description
        // names both uses so a lookup error points at either one.
        view = finder.findRequiredView(source, R.id.group_invite_quit, "field 'tvQuit' and method 'onViewClick'");
        target.tvQuit = finder.castView(view, R.id.group_invite_quit, "field 'tvQuit'");
        // DebouncingOnClickListener drops taps that arrive before the previous one has been
        // dispatched, so a quick double tap does not start two requests or two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
        target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
        view = finder.findRequiredView(source, R.id.group_invite_rl_summary, "field 'summaryView'");
        // summaryView is declared as a plain View, so no cast is needed and the found view is
        // assigned as is.
        target.summaryView = view;
        view = finder.findRequiredView(source, R.id.group_edit, "field 'editPictorial' and method 'onViewClick'");
        target.editPictorial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.group_invite_rl_name, "field 'creatorName' and method 'onViewClick'");
        target.creatorName = finder.castView(view, R.id.group_invite_rl_name, "field 'creatorName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.group_invite_rl_member, "field 'mRlInviteMember' and method 'onViewClick'");
        target.mRlInviteMember = finder.castView(view, R.id.group_invite_rl_member, "field 'mRlInviteMember'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // The title bar's left button has no field, only the click binding, so unbind below has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    /**
     * Clears every field set in bind so the activity stops holding its views. The click listeners
     * set on the views are not removed here.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.imgClose = null;
        target.groupScrollview = null;
        target.tvCreatorName = null;
        target.tvMember = null;
        target.tvSummary = null;
        target.tvQuit = null;
        target.loadingStatusView = null;
        target.summaryView = null;
        target.editPictorial = null;
        target.creatorName = null;
        target.mRlInviteMember = null;
    }
}
