/*
 * Connects the user and content text fields of TopicCommentAdapter.TopicCommentViewHolder to their
 * layout views. bind finds each required id through the ButterKnife finder and casts the view to
 * the field type, and unbind sets both fields back to null.
 */
package com.selledex.alpha.topic.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class TopicCommentAdapter$TopicCommentViewHolder$$ViewBinder<T extends TopicCommentAdapter.TopicCommentViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topic_comment_tv_user, "field 'tvCommentUser'");
        target.tvCommentUser = finder.castView(view, R.id.topic_comment_tv_user,
                "field 'tvCommentUser'");
        view = finder.findRequiredView(source, R.id.topic_comment_tv_content, "field " +
                "'tvCommentContent'");
        target.tvCommentContent = finder.castView(view, R.id.topic_comment_tv_content, "field " +
                "'tvCommentContent'");
    }

    @Override
    public void unbind(T target) {
        target.tvCommentUser = null;
        target.tvCommentContent = null;
    }
}
