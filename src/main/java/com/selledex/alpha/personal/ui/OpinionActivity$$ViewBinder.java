/*
 * Looks up OpinionActivity's title, submit view and two input fields by id and stores them in the
 * activity. findRequiredView fails when an id is absent from the layout. Clicks on both the submit
 * view and the title bar's left button go to target.onClick through ButterKnife's
 * DebouncingOnClickListener. unbind clears the four fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class OpinionActivity$$ViewBinder<T extends OpinionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'"), R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    View view;
    // view is reused so that one lookup serves both the field and its click listener.
    view = (View) finder.findRequiredView(source, R.id.opinion_tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.opinion_tv_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etContent = finder.castView((View) finder.findRequiredView(source, R.id.opinion_et_content, "field 'etContent'"), R.id.opinion_et_content, "field 'etContent'");
    target.etContact = finder.castView((View) finder.findRequiredView(source, R.id.opinion_et_contact, "field 'etContact'"), R.id.opinion_et_contact, "field 'etContact'");
    view = (View) finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvSubmit = null;
    target.etContent = null;
    target.etContact = null;
  }
}
