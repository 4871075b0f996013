/*
 * Wires the views of one top-level comment row into a CommonCommentViewHolder and releases them
 * again. bind looks up each required view by its resource id inside source and casts it to the
 * field's type, and unbind clears the same nine fields.
 */
package com.selledex.alpha.comment.ui.adapter;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class CommentListAdapter$CommonCommentViewHolder$$ViewBinder<T extends CommentListAdapter.CommonCommentViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call throws if its id is absent from the inflated row layout, so every
     * id listed here must exist in that layout. castView fails the same way when the view's class
     * does not match the field type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // commentTitleMargin is typed as a plain View, so it is the only field assigned without
        // castView.
        target.commentTitleMargin = finder.findRequiredView(source, R.id.comment_tv_title_margin, "field 'commentTitleMargin'");
        target.commentTitle = finder.castView(finder.findRequiredView(source, R.id.comment_tv_title, "field 'commentTitle'"), R.id.comment_tv_title, "field 'commentTitle'");
        target.tvDate = finder.castView(finder.findRequiredView(source, R.id.common_comment_tv_date, "field 'tvDate'"), R.id.common_comment_tv_date, "field 'tvDate'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.common_comment_tv_name, "field 'tvName'"), R.id.common_comment_tv_name, "field 'tvName'");
        target.tvFirstContent = finder.castView(finder.findRequiredView(source, R.id.common_comment_tv_content, "field 'tvFirstContent'"), R.id.common_comment_tv_content, "field 'tvFirstContent'");
        target.tvLikeComment = finder.castView(finder.findRequiredView(source, R.id.tv_like_comment, "field 'tvLikeComment'"), R.id.tv_like_comment, "field 'tvLikeComment'");
        target.ivPortrait = finder.castView(finder.findRequiredView(source, R.id.comment_civ_portrait, "field 'ivPortrait'"), R.id.comment_civ_portrait, "field 'ivPortrait'");
        target.rlCommentTitle = finder.castView(finder.findRequiredView(source, R.id.common_comment_rl_title, "field 'rlCommentTitle'"), R.id.common_comment_rl_title, "field 'rlCommentTitle'");
        target.rvContent = finder.castView(finder.findRequiredView(source, R.id.comment_other_rv_content, "field 'rvContent'"), R.id.comment_other_rv_content, "field 'rvContent'");

    }

    /**
     * Nulls every field that bind set, so the holder keeps no references to the row's views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.commentTitleMargin = null;
        target.commentTitle = null;
        target.tvDate = null;
        target.tvName = null;
        target.tvFirstContent = null;
        target.tvLikeComment = null;
        target.ivPortrait = null;
        target.rlCommentTitle = null;
        target.rvContent = null;
    }
}
