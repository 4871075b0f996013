/*
 * Wires InputInviteCodeActivity's fields to its layout. bind looks up four views by id, casts
 * three of them to their field types, and routes clicks on the back view and the submit button to
 * target.onClick; unbind sets the four fields to null.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.personal.view.InviteCodeInputView;

public class InputInviteCodeActivity$$ViewBinder<T extends InputInviteCodeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_title_back, "field 'vTitleBack' and method 'onClick'");
    // vTitleBack is a plain View, so it is stored without a cast.
    target.vTitleBack = view;
    // DebouncingOnClickListener forwards each click it accepts to target.onClick, which tells the
    // two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_verify_success_label2, "field 'tvErrorNoticeLabel'");
    target.tvErrorNoticeLabel = finder.castView(view, R.id.tv_verify_success_label2, "field 'tvErrorNoticeLabel'");
    view = finder.findRequiredView(source, R.id.tv_verify_success_label1, "field 'codeInputView'");
    target.codeInputView = finder.castView(view, R.id.tv_verify_success_label1, "field 'codeInputView'");
    view = finder.findRequiredView(source, R.id.bt_submit_invite_code, "field 'btSubmit' and method 'onClick'");
    // The button is looked up once and used both for the cast field and for the click listener
    // below.
    target.btSubmit = finder.castView(view, R.id.bt_submit_invite_code, "field 'btSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.vTitleBack = null;
    target.tvErrorNoticeLabel = null;
    target.codeInputView = null;
    target.btSubmit = null;
  }
}
