/*
 * Assigns the single tvContent text view of a SearchCategoryAdapter.SearchSortViewHolder from
 * R.id.tv_content, failing if the id is missing, and unbind sets that field back to null.
 */
package com.selledex.alpha.group.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class SearchCategoryAdapter$SearchSortViewHolder$$ViewBinder<T extends SearchCategoryAdapter.SearchSortViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
		target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
	}

	@Override
	public void unbind(T target) {
		target.tvContent = null;
	}
}
