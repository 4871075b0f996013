/*
 * Binds the reply text, its clickable container and the loading image of a nested reply row by
 * resource id, casting each to its field type. findRequiredView throws if any id is missing, and
 * unbind clears all three fields.
 */
package com.selledex.alpha.comment.ui.adapter;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class OtherCommentAdapter$OtherCommentViewHolder$$ViewBinder<T extends OtherCommentAdapter.OtherCommentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.tvReplyContent = finder.castView(finder.findRequiredView(source, R.id.common_comment_tv_reply, "field 'tvReplyContent'"), R.id.common_comment_tv_reply, "field 'tvReplyContent'");
        target.rlReplyContent = finder.castView(finder.findRequiredView(source, R.id.other_comment_rl_reply, "field 'rlReplyContent'"), R.id.other_comment_rl_reply, "field 'rlReplyContent'");
        target.ivLoading = finder.castView(finder.findRequiredView(source, R.id.second_comment_iv_loading, "field 'ivLoading'"), R.id.second_comment_iv_loading, "field 'ivLoading'");

    }

    @Override
    public void unbind(T target) {
        target.tvReplyContent = null;
        target.rlReplyContent = null;
        target.ivLoading = null;
    }
}
