/*
 * Binds the tip dialog's layout to its fragment by putting the tipContent view into
 * contentTextView and giving the close button a debounced listener that calls onCloseClicked.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixTipDialogFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.FaceMixTipDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if tipContent is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.tipContent, "field 'contentTextView'");
    target.contentTextView = finder.castView(view, R.id.tipContent, "field 'contentTextView'");
    view = finder.findRequiredView(source, R.id.closeButton, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked(v);
      }
    });
  }

  /**
   * Clears the one field bind set. The close listener stays on its view.
   */
  @Override
  public void unbind(T target) {
    target.contentTextView = null;
  }
}
