/*
 * Attaches debounced click listeners to the unlock dialog's confirm and cancel views, forwarding
 * to onUnlockClicked and onCancelClicked. It stores no fields, so unbind has nothing to clear.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixUnlockDialogFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.FaceMixUnlockDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if sureUnlock is absent from the inflated layout, and cancelUnlock below is required
    // the same way.
    view = finder.findRequiredView(source, R.id.sureUnlock, "method 'onUnlockClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancelUnlock, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
