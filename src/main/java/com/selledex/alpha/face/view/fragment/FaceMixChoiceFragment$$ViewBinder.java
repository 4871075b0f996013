/*
 * Connects three views of FaceMixChoiceFragment's layout to its click handlers: mixWithStar goes
 * to onStarClick, and both rescanButton and iv_re_scan go to onRescanClick. Each uses
 * ButterKnife's DebouncingOnClickListener, which drops a click that arrives right after another.
 * findRequiredView throws when an id is absent from source. unbind does nothing because no view
 * fields are stored.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixChoiceFragment$$ViewBinder<T extends FaceMixChoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mixWithStar, "method 'onStarClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rescanButton, "method 'onRescanClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRescanClick();
      }
    });
    // A second view bound to the same handler, so either rescan control opens the same dialog.
    view = finder.findRequiredView(source, R.id.iv_re_scan, "method 'onRescanClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRescanClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
