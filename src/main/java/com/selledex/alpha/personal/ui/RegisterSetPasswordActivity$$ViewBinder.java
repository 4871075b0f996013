/*
 * Binds the password field, title and register button of the set-password screen. Clicks on the
 * register button and on the title bar's left button go to onClick through debouncing listeners
 * that drop rapid repeat taps. Each lookup fails with its quoted description if the id is absent
 * or the view type does not match.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class RegisterSetPasswordActivity$$ViewBinder<T extends RegisterSetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.etPassword = finder.castView(finder.findRequiredView(source, R.id.account_authentication_et_password, "field 'etPassword'"), R.id.account_authentication_et_password, "field 'etPassword'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'"), R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.account_authentication_tv_register_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = finder.castView(view, R.id.account_authentication_tv_register_register, "field 'tvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The left button is bound only for its click and has no field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etPassword = null;
    target.tvTitle = null;
    target.tvRegister = null;
  }
}
