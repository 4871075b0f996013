/*
 * ButterKnife binder for DebugPersonInfoActivity. bind finds the required lv_content view in
 * source and casts it into lvContent, failing if the id is absent. unbind clears that field again.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.selledex.alpha.R;

public class DebugPersonInfoActivity$$ViewBinder<T extends DebugPersonInfoActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_content, "field 'lvContent'");
    target.lvContent = finder.castView(view, R.id.lv_content, "field 'lvContent'");
  }

  @Override public void unbind(T target) {
    target.lvContent = null;
  }
}
