/*
 * Binds and unbinds the five annotated view fields of PersonCenterActivity. bind looks each view
 * up by id in the source through the ButterKnife finder, requires it to exist and casts it to the
 * field's type. The quoted field name passed with each id is used in the error raised when a view
 * is missing.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class PersonCenterActivity$$ViewBinder<T extends PersonCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // lsv has package access, which this same-package binder can assign directly.
    target.lsv = finder.castView((View) finder.findRequiredView(source, R.id.lsv, "field 'lsv'"), R.id.lsv, "field 'lsv'");
    target.imgBack = finder.castView((View) finder.findRequiredView(source, R.id.personal_center_iv_back, "field 'imgBack'"), R.id.personal_center_iv_back, "field 'imgBack'");
    target.llPersonalFollow = finder.castView((View) finder.findRequiredView(source, R.id.personal_center_ll_follow, "field 'llPersonalFollow'"), R.id.personal_center_ll_follow, "field 'llPersonalFollow'");
    target.llPersonalFans = finder.castView((View) finder.findRequiredView(source, R.id.personal_center_ll_fans, "field 'llPersonalFans'"), R.id.personal_center_ll_fans, "field 'llPersonalFans'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.personal_center_name, "field 'tvName'"), R.id.personal_center_name, "field 'tvName'");
  }

  /**
   * Nulls exactly the fields set in bind, so the activity stops referencing those views.
   */
  @Override
  public void unbind(T target) {
    target.lsv = null;
    target.imgBack = null;
    target.llPersonalFollow = null;
    target.llPersonalFans = null;
    target.tvName = null;
  }
}
