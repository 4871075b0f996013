/*
 * Looks up the agreement screen's web content container and back icon by id, casts them and stores
 * them in the activity's fields; both views are required. Unbind sets both fields back to null.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_webview_content, "field 'common_webview_content'");
    target.common_webview_content = finder.castView(view, R.id.common_webview_content, "field 'common_webview_content'");
    view = finder.findRequiredView(source, R.id.imgBack, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.imgBack, "field 'imgBack'");
  }

  @Override public void unbind(T target) {
    target.common_webview_content = null;
    target.imgBack = null;
  }
}
