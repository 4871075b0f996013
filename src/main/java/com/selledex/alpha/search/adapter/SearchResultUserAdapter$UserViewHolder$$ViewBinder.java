/*
 * Binds the user row holder to its layout: bind finds the avatar, nickname and follow button views
 * by id in the source, casts each to its field type and stores it in the holder. unbind sets all
 * three fields back to null so the holder no longer refers to the views.
 */
package com.selledex.alpha.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.CircleImageView;

public class SearchResultUserAdapter$UserViewHolder$$ViewBinder<T extends SearchResultUserAdapter.UserViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a field description that ButterKnife uses in the error it raises when
        // the view is missing.
        view = finder.findRequiredView(source, R.id.item_user_header, "field 'userHeader'");
        target.userHeader = (CircleImageView) finder.castView(view, R.id.item_user_header, "field 'userHeader'");
        view = finder.findRequiredView(source, R.id.item_user_nickname, "field 'userNickname'");
        target.userNickname = (TextView) finder.castView(view, R.id.item_user_nickname, "field 'userNickname'");
        view = finder.findRequiredView(source, R.id.item_focus_user, "field 'focusUser'");
        target.focusUser = (TextView) finder.castView(view, R.id.item_focus_user, "field 'focusUser'");
    }

    @Override
    public void unbind(T target) {
        target.userHeader = null;
        target.userNickname = null;
        target.focusUser = null;
    }
}
