/*
 * Binds NewUsertoSkinPopuWindow's tv_complete text view and sends its clicks, with rapid repeats
 * suppressed, to the dialog's onViewClicked; unbind nulls the field.
 */
package com.selledex.alpha.personal.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class NewUsertoSkinPopuWindow$$ViewBinder<T extends NewUsertoSkinPopuWindow> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if tv_complete is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onViewClicked'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvComplete = null;
  }
}
