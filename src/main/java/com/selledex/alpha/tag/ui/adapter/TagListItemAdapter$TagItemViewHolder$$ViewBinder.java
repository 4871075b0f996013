/*
 * Binds TagListItemAdapter.TagItemViewHolder's tvContent for ButterKnife: bind requires view
 * tag_search_item_tv under source and stores it cast, and unbind clears the field to null.
 */
package com.selledex.alpha.tag.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class TagListItemAdapter$TagItemViewHolder$$ViewBinder<T extends TagListItemAdapter.TagItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tag_search_item_tv, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tag_search_item_tv, "field 'tvContent'");
    }

    @Override
    public void unbind(T target) {
        target.tvContent = null;
    }
}
