/*
 * Looks up PersonalInsActivity's back button, title, input field, tips text and submit view by id,
 * and fails if any id is missing. Only tv_submit gets a listener here, a debounced call to
 * onViewClicked with no argument. The back button's click listener is set in the activity's
 * initialize instead. unbind clears all five fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalInsActivity$$ViewBinder<T extends PersonalInsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titlebarNormalIvLeftBtn = finder.castView((View) finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'"), R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'");
    target.titlebarNormalTvTitle = finder.castView((View) finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'"), R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'");
    target.etIns = finder.castView((View) finder.findRequiredView(source, R.id.et_ins, "field 'etIns'"), R.id.et_ins, "field 'etIns'");
    target.tvTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");
    View view;
    // view is kept so the same lookup supplies both the tvSubmit field and its listener.
    view = (View) finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titlebarNormalIvLeftBtn = null;
    target.titlebarNormalTvTitle = null;
    target.etIns = null;
    target.tvTips = null;
    target.tvSubmit = null;
  }
}
