/*
 * Wires the rescan dialog's three buttons to the target fragment's click handlers. Each button
 * gets its own debouncing listener, so a burst of rapid taps yields one handler call.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixReScanDialogFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.FaceMixReScanDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if rescanButton is absent from the inflated view, and the quoted
    // text names the handler in that error.
    view = finder.findRequiredView(source, R.id.rescanButton, "method 'onRescanButtonClick'");
    // The anonymous listener keeps the final target, so the fragment stays reachable from the view
    // for as long as the listener is attached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRescanButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.uploadImgeButton, "method 'onUploadButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUploadButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClick();
      }
    });
  }

  /**
   * There is nothing to clear because bind writes no fields on the target and only sets listeners
   * on views.
   */
  @Override
  public void unbind(T target) {
  }
}
