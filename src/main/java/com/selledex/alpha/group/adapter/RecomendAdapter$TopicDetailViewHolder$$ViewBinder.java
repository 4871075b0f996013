/*
 * Fills the five view fields of a RecomendAdapter.TopicDetailViewHolder from its item layout and
 * clears them again. bind looks up each id under source and casts the found view into the field
 * with the same name. unbind sets the same five fields to null, so the holder no longer keeps its
 * views.
 */
package com.selledex.alpha.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class RecomendAdapter$TopicDetailViewHolder$$ViewBinder<T extends RecomendAdapter.TopicDetailViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field text if the layout has no such id, and
		// castView then stores the view as the field's declared type.
		view = finder.findRequiredView(source, R.id.name, "field 'name'");
		target.name = finder.castView(view, R.id.name, "field 'name'");
		view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
		target.desc = finder.castView(view, R.id.desc, "field 'desc'");
		view = finder.findRequiredView(source, R.id.llItem, "field 'llItem'");
		target.llItem = finder.castView(view, R.id.llItem, "field 'llItem'");
		view = finder.findRequiredView(source, R.id.img, "field 'img'");
		target.img = finder.castView(view, R.id.img, "field 'img'");
		view = finder.findRequiredView(source, R.id.imgChoose, "field 'imgChoose'");
		target.imgChoose = finder.castView(view, R.id.imgChoose, "field 'imgChoose'");
	}

	@Override
	public void unbind(T target) {
		target.name = null;
		target.desc = null;
		target.llItem = null;
		target.img = null;
		target.imgChoose = null;
	}
}
