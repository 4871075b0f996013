/*
 * Binds TagListHighLightItemAdapter.TagItemViewHolder's highlightTv for ButterKnife: bind finds
 * view tag_search_item_highlight_tv under source, requires it to exist, and stores it cast into
 * the field; unbind sets the field back to null.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.live.player.widget.HighlightTextView;

public class TagListHighLightItemAdapter$TagItemViewHolder$$ViewBinder<T extends TagListHighLightItemAdapter.TagItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tag_search_item_highlight_tv, "field 'highlightTv'");
        target.highlightTv = finder.castView(view, R.id.tag_search_item_highlight_tv, "field 'highlightTv'");
    }

    @Override
    public void unbind(T target) {
        target.highlightTv = null;
    }
}
