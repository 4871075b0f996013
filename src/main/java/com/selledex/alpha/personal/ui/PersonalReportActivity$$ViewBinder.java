/*
 * Binds the report screen's views into a PersonalReportActivity. The radio group, six radio
 * buttons, title, submit button and two text inputs are looked up by id, cast to their field types
 * and stored. The submit button and the title-bar back button send their clicks to the activity's
 * onClick through debouncing listeners. unbind nulls all eleven stored fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalReportActivity$$ViewBinder<T extends PersonalReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView infers the target type from the field, which is FlowRadioGroup here. If the layout
    // holds a view of another type, the cast fails with a message naming the field.
    target.rgRoot = finder.castView(finder.findRequiredView(source, R.id.report_rg_root, "field 'rgRoot'"), R.id.report_rg_root, "field 'rgRoot'");
    target.rbItem1 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item1, "field 'rbItem1'"), R.id.report_rb_item1, "field 'rbItem1'");
    target.rbItem2 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item2, "field 'rbItem2'"), R.id.report_rb_item2, "field 'rbItem2'");
    target.rbItem3 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item3, "field 'rbItem3'"), R.id.report_rb_item3, "field 'rbItem3'");
    target.rbItem4 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item4, "field 'rbItem4'"), R.id.report_rb_item4, "field 'rbItem4'");
    target.rbItem5 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item5, "field 'rbItem5'"), R.id.report_rb_item5, "field 'rbItem5'");
    target.rbItem6 = finder.castView(finder.findRequiredView(source, R.id.report_rb_item6, "field 'rbItem6'"), R.id.report_rb_item6, "field 'rbItem6'");
    // The title and back button share ids with other screens' title bars, so the layout must
    // include that title bar.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'"), R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    // One lookup serves both the field and the click listener, so the description names both.
    view = finder.findRequiredView(source, R.id.report_tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.report_tv_submit, "field 'tvSubmit'");
    // Repeated taps during one dispatch are dropped, so a quick double tap sends one submit click,
    // not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etContent = finder.castView(finder.findRequiredView(source, R.id.report_et_content, "field 'etContent'"), R.id.report_et_content, "field 'etContent'");
    target.etContact = finder.castView(finder.findRequiredView(source, R.id.report_et_contact, "field 'etContact'"), R.id.report_et_contact, "field 'etContact'");
    // The back button has no field, only a listener, so it is absent from unbind.
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the stored fields are cleared; the listeners stay on their views.
    target.rgRoot = null;
    target.rbItem1 = null;
    target.rbItem2 = null;
    target.rbItem3 = null;
    target.rbItem4 = null;
    target.rbItem5 = null;
    target.rbItem6 = null;
    target.tvTitle = null;
    target.tvSubmit = null;
    target.etContent = null;
    target.etContact = null;
  }
}
