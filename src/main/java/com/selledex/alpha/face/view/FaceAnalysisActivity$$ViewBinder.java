/*
 * Copies views from the inflated face analysis layout into the activity's fields and wires two
 * click handlers back to its onClickView method. bind must run after the layout exists, because
 * every lookup is required and ButterKnife fails the bind when an id is absent. unbind then clears
 * the same fields, so the activity stops holding on to the views.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.face.view.analysisView.FaceAnalysisView;

/**
 * Generic over T, so one binder serves FaceAnalysisActivity and any subclass of it. The Finder
 * decides how views are looked up in source.
 */
public class FaceAnalysisActivity$$ViewBinder<T extends FaceAnalysisActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // Each line finds the view by id and lets castView cast it to the field's declared type. The
      // quoted string only labels the error raised when the view is missing or has the wrong type.
      target.root_layout = finder.castView((View) finder.findRequiredView(source, R.id.root_layout, "field 'root_layout'"), R.id.root_layout, "field 'root_layout'");
      target.face_imageview = finder.castView((View) finder.findRequiredView(source, R.id.base_face_iv, "field 'face_imageview'"), R.id.base_face_iv, "field 'face_imageview'");
      target.blur_imageview = finder.castView((View) finder.findRequiredView(source, R.id.blur_iv, "field 'blur_imageview'"), R.id.blur_iv, "field 'blur_imageview'");
      target.blur_back_imageview = finder.castView((View) finder.findRequiredView(source, R.id.blur_iv_back, "field 'blur_back_imageview'"), R.id.blur_iv_back, "field 'blur_back_imageview'");
      target.analysis_tv_imageview = finder.castView((View) finder.findRequiredView(source, R.id.analysis_cn_iv, "field 'analysis_tv_imageview'"), R.id.analysis_cn_iv, "field 'analysis_tv_imageview'");
      target.analysis_tv_en_imageview = finder.castView((View) finder.findRequiredView(source, R.id.analysis_en_iv, "field 'analysis_tv_en_imageview'"), R.id.analysis_en_iv, "field 'analysis_tv_en_imageview'");
      target.faceAnalysisView = finder.castView((View) finder.findRequiredView(source, R.id.analysisView, "field 'faceAnalysisView'"), R.id.analysisView, "field 'faceAnalysisView'");
      target.faceThumbBitmapLayout = finder.castView((View) finder.findRequiredView(source, R.id.face_thumb_layout, "field 'faceThumbBitmapLayout'"), R.id.face_thumb_layout, "field 'faceThumbBitmapLayout'");
      target.face_thumb_conclusion = finder.castView((View) finder.findRequiredView(source, R.id.face_thumb_conclusion, "field 'face_thumb_conclusion'"), R.id.face_thumb_conclusion, "field 'face_thumb_conclusion'");
      target.face_thumb_description = finder.castView((View) finder.findRequiredView(source, R.id.face_thumb_description, "field 'face_thumb_description'"), R.id.face_thumb_description, "field 'face_thumb_description'");
      target.noseThumbBitmapLayout = finder.castView((View) finder.findRequiredView(source, R.id.nose_thumb_layout, "field 'noseThumbBitmapLayout'"), R.id.nose_thumb_layout, "field 'noseThumbBitmapLayout'");
      target.nose_thumb_conclusion = finder.castView((View) finder.findRequiredView(source, R.id.nose_thumb_conclusion, "field 'nose_thumb_conclusion'"), R.id.nose_thumb_conclusion, "field 'nose_thumb_conclusion'");
      target.nose_thumb_description = finder.castView((View) finder.findRequiredView(source, R.id.nose_thumb_description, "field 'nose_thumb_description'"), R.id.nose_thumb_description, "field 'nose_thumb_description'");
      target.eyeThumbBitmapLayout = finder.castView((View) finder.findRequiredView(source, R.id.eye_thumb_layout, "field 'eyeThumbBitmapLayout'"), R.id.eye_thumb_layout, "field 'eyeThumbBitmapLayout'");
      target.eye_thumb_conclusion = finder.castView((View) finder.findRequiredView(source, R.id.eye_thumb_conclusion, "field 'eye_thumb_conclusion'"), R.id.eye_thumb_conclusion, "field 'eye_thumb_conclusion'");
      target.eye_thumb_description = finder.castView((View) finder.findRequiredView(source, R.id.eye_thumb_description, "field 'eye_thumb_description'"), R.id.eye_thumb_description, "field 'eye_thumb_description'");
      // A single local is reused for both clickable ids, so each listener is attached before view
      // is reassigned.
      View view;
      // This id is both bound to a field and clicked, so one lookup serves both uses, and the
      // description names both.
      view = (View) finder.findRequiredView(source, R.id.jump_over_iv, "field 'jump_over_imageview' and method 'onClickView'");
      target.jump_over_imageview = finder.castView(view, R.id.jump_over_iv, "field 'jump_over_imageview'");
      // The debouncing listener suppresses rapid repeat clicks and passes on the clicked view, so
      // onClickView can branch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickView(clickedView);
        }
      });
      // back is looked up only for its click and no field receives it, so unbind has nothing to
      // clear for it.
      view = (View) finder.findRequiredView(source, R.id.back, "method 'onClickView'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClickView(clickedView);
        }
      });
  }

  @Override
  public void unbind(T target) {
      // Nulling the fields drops the activity's references to the views. The click listeners set
      // in bind stay on the views themselves.
      target.root_layout = null;
      target.face_imageview = null;
      target.blur_imageview = null;
      target.blur_back_imageview = null;
      target.analysis_tv_imageview = null;
      target.analysis_tv_en_imageview = null;
      target.faceAnalysisView = null;
      target.faceThumbBitmapLayout = null;
      target.face_thumb_conclusion = null;
      target.face_thumb_description = null;
      target.noseThumbBitmapLayout = null;
      target.nose_thumb_conclusion = null;
      target.nose_thumb_description = null;
      target.eyeThumbBitmapLayout = null;
      target.eye_thumb_conclusion = null;
      target.eye_thumb_description = null;
      target.jump_over_imageview = null;
  }
}
