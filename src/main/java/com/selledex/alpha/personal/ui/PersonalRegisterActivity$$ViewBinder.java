/*
 * Wires the register screen's views into a PersonalRegisterActivity. bind looks up each required
 * view by id in the source view tree, casts it and stores it in the matching field. Clicks on the
 * login link, the send-code button, the register button and the title-bar back button all go to
 * the activity's single onClick through debouncing listeners. unbind clears the same six fields
 * but leaves the listeners in place, and the fields stay null until bind has run.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalRegisterActivity$$ViewBinder<T extends PersonalRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the description string names
    // the field and method that needed it, for that error message.
    view = finder.findRequiredView(source, R.id.account_authentication_tv_togo_login, "field 'tvGotoLogin' and method 'onClick'");
    target.tvGotoLogin = finder.castView(view, R.id.account_authentication_tv_togo_login, "field 'tvGotoLogin'");
    // The debouncing wrapper drops a click that arrives while an earlier one is still being
    // dispatched, so one tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.account_authentication_tv_get_verifycode, "field 'tvGetVerifyCode' and method 'onClick'");
    target.tvGetVerifyCode = finder.castView(view, R.id.account_authentication_tv_get_verifycode, "field 'tvGetVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views are only stored; they get no click handling here.
    target.etVerifyCode = finder.castView(finder.findRequiredView(source, R.id.account_authentication_et_verify_code, "field 'etVerifyCode'"), R.id.account_authentication_et_verify_code, "field 'etVerifyCode'");
    target.tvCountDown = finder.castView(finder.findRequiredView(source, R.id.account_authentication_tv_count_down, "field 'tvCountDown'"), R.id.account_authentication_tv_count_down, "field 'tvCountDown'");
    target.etEmail = finder.castView(finder.findRequiredView(source, R.id.account_authentication_et_typeface, "field 'etEmail'"), R.id.account_authentication_et_typeface, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.account_authentication_tv_register_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = finder.castView(view, R.id.account_authentication_tv_register_register, "field 'tvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back button is only a click source and gets no field, so unbind has nothing to clear for
    // it.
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
    target.tvGotoLogin = null;
    target.tvGetVerifyCode = null;
    target.etVerifyCode = null;
    target.tvCountDown = null;
    target.etEmail = null;
    target.tvRegister = null;
  }
}
