/*
 * Binds CreatePictorialActivity's seven view fields to views in its layout through ButterKnife.
 * bind looks up each id in the source, casts the view to the field's declared type and assigns it.
 * unbind sets the same seven fields back to null. bind has to run after the layout is inflated and
 * before the activity reads any of these fields, or they are still null.
 */
package com.selledex.alpha.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class CreatePictorialActivity$$ViewBinder<T extends com.selledex.alpha.group.ui.CreatePictorialActivity> implements ButterKnife.ViewBinder<T> {
		@Override
		public void bind(final ButterKnife.Finder finder, final T target, Object source) {
			View view;
			// findRequiredView fails instead of returning null when the id is absent, and the
			// quoted text names the field in that error. castView likewise fails if the view is
			// not of the expected widget type.
			view = (View) finder.findRequiredView(source, R.id.header_back_iv, "field 'mHeaderBack'");
			target.mHeaderBack = (ImageView) finder.castView(view, R.id.header_back_iv, "field 'mHeaderBack'");
			view = (View) finder.findRequiredView(source, R.id.header_title_tv, "field 'mHeaderTitle'");
			target.mHeaderTitle = (TextView) finder.castView(view, R.id.header_title_tv, "field 'mHeaderTitle'");
			view = (View) finder.findRequiredView(source, R.id.header_end_tv, "field 'mHeaderEnd'");
			target.mHeaderEnd = (TextView) finder.castView(view, R.id.header_end_tv, "field 'mHeaderEnd'");
			view = (View) finder.findRequiredView(source, R.id.titleNameEditText, "field 'nameEditText'");
			target.nameEditText = (EditText) finder.castView(view, R.id.titleNameEditText, "field 'nameEditText'");
			view = (View) finder.findRequiredView(source, R.id.descriptionEditTextView, "field 'contentEditText'");
			target.contentEditText = (EditText) finder.castView(view, R.id.descriptionEditTextView, "field 'contentEditText'");
			view = (View) finder.findRequiredView(source, R.id.activity_list_title_tv, "field 'mActivityListTitleTv'");
			target.mActivityListTitleTv = (TextView) finder.castView(view, R.id.activity_list_title_tv, "field 'mActivityListTitleTv'");
			view = (View) finder.findRequiredView(source, R.id.active_list_fl, "field 'mActivityListFl'");
			target.mActivityListFl = (FrameLayout) finder.castView(view, R.id.active_list_fl, "field 'mActivityListFl'");
		}

		@Override
		public void unbind(T target) {
			// Only the field references are cleared; the views themselves are left as they are.
			target.mHeaderBack = null;
			target.mHeaderTitle = null;
			target.mHeaderEnd = null;
			target.nameEditText = null;
			target.contentEditText = null;
			target.mActivityListTitleTv = null;
			target.mActivityListFl = null;
		}
	}
