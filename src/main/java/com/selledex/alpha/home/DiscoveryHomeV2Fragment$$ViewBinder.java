/*
 * Copies the fragment's create icon and search bar out of the inflated layout into its fields,
 * looking each up as a required view by resource id, and sets both fields back to null on unbind.
 */
package com.selledex.alpha.home;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class DiscoveryHomeV2Fragment$$ViewBinder<T extends com.selledex.alpha.home.DiscoveryHomeV2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_create, "field 'img_create'");
    target.img_create = finder.castView(view, R.id.img_create, "field 'img_create'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'll_search'");
    target.ll_search = finder.castView(view, R.id.ll_search, "field 'll_search'");
  }

  @Override public void unbind(T target) {
    target.img_create = null;
    target.ll_search = null;
  }
}
