/*
 * Wires the startScanButton view in FaceMixDefaultFragment's layout to onStarScanClick through a
 * debouncing listener. findRequiredView throws when the id is absent from source. unbind is empty
 * because no view fields are kept.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixDefaultFragment$$ViewBinder<T extends FaceMixDefaultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.startScanButton, "method 'onStarScanClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarScanClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
