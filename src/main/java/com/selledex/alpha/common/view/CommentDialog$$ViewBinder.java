/*
 * Wires CommentDialog's annotated fields to views found in the given source, and sends clicks on
 * the input field and on the send view to the dialog's onViewClicked. Each required view is looked
 * up by id and cast to its field type. The description text is used in the error if the view is
 * missing. unbind nulls the same three fields so the views are not held after teardown.
 */
package com.selledex.alpha.common.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class CommentDialog$$ViewBinder<T extends CommentDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment' and method 'onViewClicked'");
        target.tvBottomEditComment = finder.castView(view, R.id.tv_bottom_edit_comment, "field 'tvBottomEditComment'");
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling the dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlBottomComment = finder.castView(finder.findRequiredView(source, R.id.rl_bottom_comment, "field 'rlBottomComment'"), R.id.rl_bottom_comment, "field 'rlBottomComment'");
    }

    @Override
    public void unbind(T target) {
        target.tvBottomEditComment = null;
        target.tvSend = null;
        target.rlBottomComment = null;
    }
}
