/*
 * Binds MainActivity's eight annotated view fields. bind looks up each id in source through the
 * finder, casts the view to the field's type and stores it on the target, and unbind sets the same
 * eight fields back to null.
 */
package com.selledex.alpha;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * Generic over T so the same binder also serves subclasses of MainActivity, since they inherit the
 * public and package-level fields it writes.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, and the quoted
        // field name appears in that failure message and in a failed cast.
        view = finder.findRequiredView(source, R.id.main_rl_menu_home, "field 'rl_menuHome'");
        target.rl_menuHome = (LinearLayout) finder.castView(view, R.id.main_rl_menu_home, "field 'rl_menuHome'");
        view = finder.findRequiredView(source, R.id.main_rl_menu_community, "field 'rl_menuCommunity'");
        target.rl_menuCommunity = (LinearLayout) finder.castView(view, R.id.main_rl_menu_community, "field 'rl_menuCommunity'");
        // The pictures id fills the field named rl_menuWelfare, which MainActivity uses both as
        // the create button and as the pick-tab highlight.
        view = finder.findRequiredView(source, R.id.main_rl_menu_pictures, "field 'rl_menuWelfare'");
        target.rl_menuWelfare = (LinearLayout) finder.castView(view, R.id.main_rl_menu_pictures, "field 'rl_menuWelfare'");
        view = finder.findRequiredView(source, R.id.main_rl_menu_personal, "field 'rl_menuPersonal'");
        target.rl_menuPersonal = (LinearLayout) finder.castView(view, R.id.main_rl_menu_personal, "field 'rl_menuPersonal'");
        view = finder.findRequiredView(source, R.id.main_rl_menu_message, "field 'rl_menuMsg'");
        target.rl_menuMsg = (RelativeLayout) finder.castView(view, R.id.main_rl_menu_message, "field 'rl_menuMsg'");
        view = finder.findRequiredView(source, R.id.include_main_menu, "field 'mRlBottomBar'");
        target.mRlBottomBar = (RelativeLayout) finder.castView(view, R.id.include_main_menu, "field 'mRlBottomBar'");
        view = finder.findRequiredView(source, R.id.main_ll_nav_icons, "field 'mLlNavIcons'");
        target.mLlNavIcons = (LinearLayout) finder.castView(view, R.id.main_ll_nav_icons, "field 'mLlNavIcons'");
        view = finder.findRequiredView(source, R.id.iv_msg_pic_dot, "field 'ivMsgPicDot'");
        target.ivMsgPicDot = (ImageView) finder.castView(view, R.id.iv_msg_pic_dot, "field 'ivMsgPicDot'");
    }

    /**
     * Drops every reference bind stored, so the views are no longer held through the activity once
     * unbinding has run.
     */
    @Override public void unbind(T target) {
        target.rl_menuHome = null;
        target.rl_menuCommunity = null;
        target.rl_menuWelfare = null;
        target.rl_menuPersonal = null;
        target.rl_menuMsg = null;
        target.mRlBottomBar = null;
        target.mLlNavIcons = null;
        target.ivMsgPicDot = null;
    }
}
