/*
 * Copies four required views from the personal page layout into the fragment's fields by resource
 * id and sets them all to null on unbind.
 */
package com.selledex.alpha.home;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class PersonalFragment$$ViewBinder<T extends com.selledex.alpha.home.PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The refresh layout field is filled from the group_detail_srl id, so the layout must keep
    // that id for this lookup to succeed.
    view = finder.findRequiredView(source, R.id.group_detail_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.group_detail_srl, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.img_setting, "field 'img_setting'");
    target.img_setting = finder.castView(view, R.id.img_setting, "field 'img_setting'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loading_status_view'");
    target.loading_status_view = finder.castView(view, R.id.loading_status_view, "field 'loading_status_view'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  /**
   * Clearing the fields lets the fragment stop holding the views bound above.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.img_setting = null;
    target.loading_status_view = null;
    target.name = null;
  }
}
