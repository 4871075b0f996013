/*
 * Binds the four view fields of AnimActivity for ButterKnife. bind looks up each view by id in
 * source and casts it to the field's type. unbind clears the same four fields so the activity no
 * longer references its views.
 */
package com.selledex.alpha;

import android.view.View;

import butterknife.ButterKnife;

public class AnimActivity$$ViewBinder<T extends AnimActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field and appears in the error raised when a
    // required view is missing.
    view = finder.findRequiredView(source, R.id.anim_rl, "field 'animRl'");
    target.animRl = finder.castView(view, R.id.anim_rl, "field 'animRl'");
    view = finder.findRequiredView(source, R.id.start_play_btn, "field 'startAnim'");
    target.startAnim = finder.castView(view, R.id.start_play_btn, "field 'startAnim'");
    view = finder.findRequiredView(source, R.id.lottie_view, "field 'lottieAnimationView'");
    target.lottieAnimationView = finder.castView(view, R.id.lottie_view, "field 'lottieAnimationView'");
    view = finder.findRequiredView(source, R.id.skin_analysis_finish_iv, "field 'skin_analysis_finish_iv'");
    target.skin_analysis_finish_iv = finder.castView(view, R.id.skin_analysis_finish_iv, "field 'skin_analysis_finish_iv'");
  }

  /**
   * Nulls exactly the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.animRl = null;
    target.startAnim = null;
    target.lottieAnimationView = null;
    target.skin_analysis_finish_iv = null;
  }
}
