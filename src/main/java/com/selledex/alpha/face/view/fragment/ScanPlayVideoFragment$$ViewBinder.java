/*
 * Finds the video dialog's player, progress bar and confirm button in the bound source and stores
 * them on the fragment's fields. It routes confirm clicks to onViewClicked, and unbind clears the
 * same three fields.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class ScanPlayVideoFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.ScanPlayVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the source, so each
    // layout id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.pl_videoview, "field 'plVideoview'");
    target.plVideoview = finder.castView(view, R.id.pl_videoview, "field 'plVideoview'");
    view = finder.findRequiredView(source, R.id.pb_videoview, "field 'pbVideoview'");
    target.pbVideoview = finder.castView(view, R.id.pb_videoview, "field 'pbVideoview'");
    // The confirm button gets one lookup that serves both the field and the click handler. The
    // debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling these fields is what makes the null check in the fragment's onDismiss skip the
    // player once the view is gone.
    target.plVideoview = null;
    target.pbVideoview = null;
    target.btnConfirm = null;
  }
}
