/*
 * Connects the skin-scan activity to its layout. bind looks up each required view by id through
 * the Finder, casts it into the matching field on the target, and attaches debounced click
 * listeners that forward to the activity's onViewClicked. unbind clears the same ten fields, so
 * the activity no longer holds those views after teardown.
 */
package com.selledex.alpha.face.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceScanSkinTextureActivity$$ViewBinder<T extends com.selledex.alpha.face.view.FaceScanSkinTextureActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Must run after the layout has been set on the source. findRequiredView fails when an id is
   * absent, and the quoted description only feeds that failure message, so a renamed field still
   * binds correctly.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, because each view is stored or given a
    // listener before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.face_camera_view, "field 'cameraView'");
    target.cameraView = finder.castView(view, R.id.face_camera_view, "field 'cameraView'");
    view = finder.findRequiredView(source, R.id.face_location_cover, "field 'faceLocationCover'");
    target.faceLocationCover = finder.castView(view, R.id.face_location_cover, "field 'faceLocationCover'");
    view = finder.findRequiredView(source, R.id.switch_sound, "field 'switchSound'");
    target.switchSound = finder.castView(view, R.id.switch_sound, "field 'switchSound'");
    view = finder.findRequiredView(source, R.id.sound_pop_iv, "field 'sound_pop_iv'");
    target.sound_pop_iv = finder.castView(view, R.id.sound_pop_iv, "field 'sound_pop_iv'");
    view = finder.findRequiredView(source, R.id.camera_hide_view, "field 'cameraHideView'");
    target.cameraHideView = finder.castView(view, R.id.camera_hide_view, "field 'cameraHideView'");
    view = finder.findRequiredView(source, R.id.iv_sound, "field 'soundIv'");
    target.soundIv = finder.castView(view, R.id.iv_sound, "field 'soundIv'");
    view = finder.findRequiredView(source, R.id.guide_tv, "field 'guideTv'");
    target.guideTv = finder.castView(view, R.id.guide_tv, "field 'guideTv'");
    // This view is both kept in a field and made clickable, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.face_skin_tutorial, "field 'tutorialTv' and method 'onViewClicked'");
    target.tutorialTv = finder.castView(view, R.id.face_skin_tutorial, "field 'tutorialTv'");
    // DebouncingOnClickListener suppresses rapid repeat clicks. A quick double tap therefore
    // reaches onViewClicked only once, and cannot open the tutorial twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.face_skin_tutorial_pro, "field 'tutorialProTv' and method 'onViewClicked'");
    target.tutorialProTv = finder.castView(view, R.id.face_skin_tutorial_pro, "field 'tutorialProTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_flip_lottie_view, "field 'cameraFlipLottieView'");
    target.cameraFlipLottieView = finder.castView(view, R.id.camera_flip_lottie_view, "field 'cameraFlipLottieView'");
    // The back button only gets a click listener and is never stored in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.titlebar_back_iv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears field references only. The click listeners set in bind stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.cameraView = null;
    target.faceLocationCover = null;
    target.switchSound = null;
    target.sound_pop_iv = null;
    target.cameraHideView = null;
    target.soundIv = null;
    target.guideTv = null;
    target.tutorialTv = null;
    target.tutorialProTv = null;
    target.cameraFlipLottieView = null;
  }
}
