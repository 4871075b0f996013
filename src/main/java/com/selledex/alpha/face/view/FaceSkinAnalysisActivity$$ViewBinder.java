/*
 * Connects the skin-analysis activity's fields to the views in its inflated layout and wires its
 * two title-bar buttons to the click handler. bind fills every field and unbind clears the same
 * ten fields. The fields must be writable from this package because the binder assigns them
 * directly.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.selledex.alpha.R;

public class FaceSkinAnalysisActivity$$ViewBinder<T extends FaceSkinAnalysisActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each field is looked up as a required view and then cast to the field's declared type. The
	 * quoted description only labels the field or method in the error raised when an id is absent
	 * or the type does not match.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.lottie_title_view, "field 'lottieTitleView'");
		target.lottieTitleView = finder.castView(view, R.id.lottie_title_view, "field 'lottieTitleView'");
		view = finder.findRequiredView(source, R.id.lottie_view, "field 'lottieView'");
		target.lottieView = finder.castView(view, R.id.lottie_view, "field 'lottieView'");
		view = finder.findRequiredView(source, R.id.base_face_iv, "field 'faceIv'");
		target.faceIv = finder.castView(view, R.id.base_face_iv, "field 'faceIv'");
		view = finder.findRequiredView(source, R.id.face_mask, "field 'faceMask'");
		target.faceMask = finder.castView(view, R.id.face_mask, "field 'faceMask'");
		view = finder.findRequiredView(source, R.id.skin_analysis_finish_iv, "field 'skin_analysis_finish_iv'");
		target.skin_analysis_finish_iv = finder.castView(view, R.id.skin_analysis_finish_iv, "field 'skin_analysis_finish_iv'");
		view = finder.findRequiredView(source, R.id.face_skin_analysis_view, "field 'faceSkinAnalysisView'");
		target.faceSkinAnalysisView = finder.castView(view, R.id.face_skin_analysis_view, "field 'faceSkinAnalysisView'");
		view = finder.findRequiredView(source, R.id.ance_layout, "field 'anceLayout'");
		target.anceLayout = finder.castView(view, R.id.ance_layout, "field 'anceLayout'");
		view = finder.findRequiredView(source, R.id.hook_view, "field 'hookView'");
		target.hookView = finder.castView(view, R.id.hook_view, "field 'hookView'");
		// Back and skip share one handler, onClickView, which tells them apart by view id. Each
		// click goes through ButterKnife's debouncing listener before reaching the activity.
		view = finder.findRequiredView(source, R.id.titlebar_back_iv, "field 'titlebarBack' and method 'onClickView'");
		target.titlebarBack = finder.castView(view, R.id.titlebar_back_iv, "field 'titlebarBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClickView(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.titlebar_skip, "field 'titlebarSkip' and method 'onClickView'");
		target.titlebarSkip = finder.castView(view, R.id.titlebar_skip, "field 'titlebarSkip'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClickView(p0);
			}
		});
	}

	/**
	 * Clears the same ten fields that bind set, so the activity no longer holds its views after
	 * unbinding.
	 */
	@Override public void unbind(T target) {
		target.lottieTitleView = null;
		target.lottieView = null;
		target.faceIv = null;
		target.faceMask = null;
		target.skin_analysis_finish_iv = null;
		target.faceSkinAnalysisView = null;
		target.anceLayout = null;
		target.hookView = null;
		target.titlebarBack = null;
		target.titlebarSkip = null;
	}
}
