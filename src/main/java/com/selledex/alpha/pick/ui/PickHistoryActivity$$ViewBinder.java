/*
 * Binds the history screen's five views to PickHistoryActivity's public fields and routes
 * back-button clicks to its onClick. unbind clears the same five fields.
 */
package com.selledex.alpha.pick.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.uikit.view.FlowRadioGroup;

public class PickHistoryActivity$$ViewBinder<T extends PickHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout; castView checks the type the same way.
    view = finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.pick_history_rg_tab, "field 'rgTab'");
    target.rgTab = finder.castView(view, R.id.pick_history_rg_tab, "field 'rgTab'");
    view = finder.findRequiredView(source, R.id.pick_history_rb_user, "field 'rbUser'");
    target.rbUser = finder.castView(view, R.id.pick_history_rb_user, "field 'rbUser'");
    view = finder.findRequiredView(source, R.id.pick_history_rb_star, "field 'rbStar'");
    target.rbStar = finder.castView(view, R.id.pick_history_rb_star, "field 'rbStar'");
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'ivLeftBack' and method 'onClick'");
    target.ivLeftBack = finder.castView(view, R.id.titlebarNormal_iv_leftBtn, "field 'ivLeftBack'");
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession
    // before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.rgTab = null;
    target.rbUser = null;
    target.rbStar = null;
    target.ivLeftBack = null;
  }
}
