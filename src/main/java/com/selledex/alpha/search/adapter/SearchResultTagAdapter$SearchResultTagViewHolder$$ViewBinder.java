/*
 * Binds the tag row holder to its layout: bind finds the required view with the tag text id in the
 * source, casts it to TextView and stores it in the holder's tag field; unbind clears that field
 * again.
 */
package com.selledex.alpha.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class SearchResultTagAdapter$SearchResultTagViewHolder$$ViewBinder<T extends SearchResultTagAdapter.SearchResultTagViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_result_item_tag_tv, "field 'tag'");
        target.tag = (TextView) finder.castView(view, R.id.search_result_item_tag_tv, "field 'tag'");
    }

    @Override
    public void unbind(T target) {
        target.tag = null;
    }
}
