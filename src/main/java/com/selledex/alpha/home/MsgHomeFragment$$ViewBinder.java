/*
 * Binds MsgHomeFragment's web view container. bind looks up common_webview_content, which must
 * exist in the layout, and casts it to a FrameLayout; unbind clears the field again.
 */
package com.selledex.alpha.home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class MsgHomeFragment$$ViewBinder<T extends MsgHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_webview_content, "field 'common_webview_content'");
    target.common_webview_content = (FrameLayout) finder.castView(view, R.id.common_webview_content, "field 'common_webview_content'");
  }

  @Override
  public void unbind(T target) {
    target.common_webview_content = null;
  }
}
