/*
 * Binds DebugForReleaseDialog's checkbox and two buttons from the inflated layout and sends clicks
 * on both buttons to the dialog's onViewClicked, which tells them apart by view id. unbind nulls
 * the same three fields.
 */
package com.selledex.alpha.personal.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class DebugForReleaseDialog$$ViewBinder<T extends DebugForReleaseDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text only names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.switch1, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.switch1, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not send two
    // clear-history requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'btnCancle' and method 'onViewClicked'");
    target.btnCancle = finder.castView(view, R.id.btn_cancle, "field 'btnCancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.checkBox = null;
    target.button = null;
    target.btnCancle = null;
  }
}
