/*
 * Binds the CommentActivity view fields to their layout views by id. It clears them again on
 * unbind so the activity stops referencing those views.
 */
package com.selledex.alpha.comment.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from the layout. The quoted field name
        // identifies which binding failed.
        target.ivPortrait = finder.castView((View) finder.findRequiredView(source, R.id.common_comment_iv_portrait, "field 'ivPortrait'"),
                R.id.common_comment_iv_portrait, "field 'ivPortrait'");
        target.rlRootView = finder.castView((View) finder.findRequiredView(source, R.id.diaryComment_rl_root, "field 'rlRootView'"),
                R.id.diaryComment_rl_root, "field 'rlRootView'");
        target.rlContent = finder.castView((View) finder.findRequiredView(source, R.id.comment_rl_content, "field 'rlContent'"),
                R.id.comment_rl_content, "field 'rlContent'");
    }

    @Override
    public void unbind(T target) {
        target.ivPortrait = null;
        target.rlRootView = null;
        target.rlContent = null;
    }
}
