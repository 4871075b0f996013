/*
 * Connects the eight view fields of AccountActivity to their layout ids. bind looks up each id in
 * source through the Finder and casts the view to the type of its field, filling each field that
 * carries a @Bind annotation in AccountActivity. unbind sets all eight fields back to null. The
 * text argument names the field so that an error message can point to it.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class AccountActivity$$ViewBinder<T extends com.selledex.alpha.personal.ui.AccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the id is absent, so every one of these eight
    // views must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.imgTrue, "field 'imgTrue'");
    target.imgTrue = finder.castView(view, R.id.imgTrue, "field 'imgTrue'");
    view = finder.findRequiredView(source, R.id.account_tv_authentication, "field 'tvAuthentication'");
    target.tvAuthentication = finder.castView(view, R.id.account_tv_authentication, "field 'tvAuthentication'");
    view = finder.findRequiredView(source, R.id.account_authentication_tv_skip, "field 'tvSkip'");
    target.tvSkip = finder.castView(view, R.id.account_authentication_tv_skip, "field 'tvSkip'");
    view = finder.findRequiredView(source, R.id.account_authentication_rl_third_and_license, "field 'rlAccountPage'");
    target.rlAccountPage = finder.castView(view, R.id.account_authentication_rl_third_and_license, "field 'rlAccountPage'");
    view = finder.findRequiredView(source, R.id.tvlogin_sign, "field 'tvlogin_sign'");
    target.tvlogin_sign = finder.castView(view, R.id.tvlogin_sign, "field 'tvlogin_sign'");
    view = finder.findRequiredView(source, R.id.account_iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.account_iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.account_user_info_dialog, "field 'rlUserInfoDialog'");
    target.rlUserInfoDialog = finder.castView(view, R.id.account_user_info_dialog, "field 'rlUserInfoDialog'");
    view = finder.findRequiredView(source, R.id.user_dialog_tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.user_dialog_tv_confirm, "field 'tvConfirm'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views, so any use of them after
    // unbind meets null.
    target.imgTrue = null;
    target.tvAuthentication = null;
    target.tvSkip = null;
    target.rlAccountPage = null;
    target.tvlogin_sign = null;
    target.ivClose = null;
    target.rlUserInfoDialog = null;
    target.tvConfirm = null;
  }
}
