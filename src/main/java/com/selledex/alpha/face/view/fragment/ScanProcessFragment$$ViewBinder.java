/*
 * Finds the scan screen's voice toggle icon, success area, voice label, overlay image and state
 * container in the source and assigns them to the fragment. It routes clicks on the toggle icon
 * and on the success area to the same onViewClicked. unbind clears all five fields.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class ScanProcessFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.ScanProcessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, with a message naming the field and method that
    // needed it.
    view = finder.findRequiredView(source, R.id.iv_switch_vocal, "field 'ivSwitchVocal' and method 'onViewClicked'");
    target.ivSwitchVocal = finder.castView(view, R.id.iv_switch_vocal, "field 'ivSwitchVocal'");
    // The debouncing listener drops rapid repeat taps, so one tap toggles voice only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // mViewSucceed is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.view_succeed, "field 'mViewSucceed' and method 'onViewClicked'");
    target.mViewSucceed = view;
    // This second listener calls the same onViewClicked, and the method tells the two views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These last three views take only fields and get no click listener.
    view = finder.findRequiredView(source, R.id.tv_vocal_switch, "field 'tvVocalSwitch'");
    target.tvVocalSwitch = finder.castView(view, R.id.tv_vocal_switch, "field 'tvVocalSwitch'");
    view = finder.findRequiredView(source, R.id.iv_mongo_layer, "field 'ivMongoLayer'");
    target.ivMongoLayer = finder.castView(view, R.id.iv_mongo_layer, "field 'ivMongoLayer'");
    view = finder.findRequiredView(source, R.id.rl_scan_state, "field 'rlScanState'");
    target.rlScanState = finder.castView(view, R.id.rl_scan_state, "field 'rlScanState'");
  }

  @Override
  public void unbind(T target) {
    // Nulling all five fields leaves the fragment with no stale view references after unbind.
    target.ivSwitchVocal = null;
    target.mViewSucceed = null;
    target.tvVocalSwitch = null;
    target.ivMongoLayer = null;
    target.rlScanState = null;
  }
}
