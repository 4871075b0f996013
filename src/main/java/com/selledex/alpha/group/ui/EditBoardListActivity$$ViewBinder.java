/*
 * Wires EditBoardListActivity's views through ButterKnife. bind looks up seven views, stores four
 * of them in fields and gives five a debouncing click listener that forwards to onViewClick.
 * unbind clears the four fields. The back button and the two add rows are looked up only for their
 * listeners and are kept in no field.
 */
package com.selledex.alpha.group.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class EditBoardListActivity$$ViewBinder<T extends com.selledex.alpha.group.ui.EditBoardListActivity> implements ButterKnife.ViewBinder<T> {
		@Override
		public void bind(final ButterKnife.Finder finder, final T target, Object source) {
			View view;
			// The quoted text names both the field and the method, so an error for a missing
			// finishButton mentions both of its uses.
			view = (View) finder.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'onViewClick'");
			target.finishButton = (TextView) finder.castView(view, R.id.finishButton, "field 'finishButton'");
			// DebouncingOnClickListener drops a second click that arrives before the first has
			// been handled, so a rapid double tap does not run onViewClick twice.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
			view = (View) finder.findRequiredView(source, R.id.boardlist_content_rv, "field 'boardlistRecyleview'");
			target.boardlistRecyleview = (RecyclerView) finder.castView(view, R.id.boardlist_content_rv, "field 'boardlistRecyleview'");
			view = (View) finder.findRequiredView(source, R.id.add_boardlist_content_hint, "field 'add_boardlist_content_hint'");
			target.add_boardlist_content_hint = (TextView) finder.castView(view, R.id.add_boardlist_content_hint, "field 'add_boardlist_content_hint'");
			view = (View) finder.findRequiredView(source, R.id.post_bbs_float_view, "field 'rlFloatView' and method 'onViewClick'");
			target.rlFloatView = (RelativeLayout) finder.castView(view, R.id.post_bbs_float_view, "field 'rlFloatView'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
			view = (View) finder.findRequiredView(source, R.id.backButton, "method 'onViewClick'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
			view = (View) finder.findRequiredView(source, R.id.ll_add_pic, "method 'onViewClick'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
			view = (View) finder.findRequiredView(source, R.id.ll_add_commodity, "method 'onViewClick'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onViewClick(v);
				}
			});
		}

		@Override
		public void unbind(T target) {
			// Listeners attached in bind stay on the views; only the four field references are
			// cleared.
			target.finishButton = null;
			target.boardlistRecyleview = null;
			target.add_boardlist_content_hint = null;
			target.rlFloatView = null;
		}
	}
