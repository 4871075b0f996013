/*
 * Finds the turn stage's GL surface, guide text, progress indicator, voice toggle icon and voice
 * label in the source and assigns them to the fragment. Only the toggle icon gets a click
 * listener, which calls onViewClicked. unbind clears all five fields.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class ScanProcessTurnFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.ScanProcessTurnFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the inflated layout,
    // so each id must be present.
    view = finder.findRequiredView(source, R.id.gl_surface, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.gl_surface, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.tv_guide_turn, "field 'tvGuideTurn'");
    target.tvGuideTurn = finder.castView(view, R.id.tv_guide_turn, "field 'tvGuideTurn'");
    view = finder.findRequiredView(source, R.id.sacn_process_indicat, "field 'sacnProcessIndicat'");
    target.sacnProcessIndicat = finder.castView(view, R.id.sacn_process_indicat, "field 'sacnProcessIndicat'");
    // The toggle icon gets a single lookup that serves both the field and the debounced click
    // handler, which drops rapid repeat taps.
    view = finder.findRequiredView(source, R.id.iv_switch_vocal, "field 'ivSwitchVocal' and method 'onViewClicked'");
    target.ivSwitchVocal = finder.castView(view, R.id.iv_switch_vocal, "field 'ivSwitchVocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_vocal_switch, "field 'tvVocalSwitch'");
    target.tvVocalSwitch = finder.castView(view, R.id.tv_vocal_switch, "field 'tvVocalSwitch'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, any call that touches these views, such as setGuideText or setVocalState,
    // would hit a null field.
    target.surfaceView = null;
    target.tvGuideTurn = null;
    target.sacnProcessIndicat = null;
    target.ivSwitchVocal = null;
    target.tvVocalSwitch = null;
  }
}
