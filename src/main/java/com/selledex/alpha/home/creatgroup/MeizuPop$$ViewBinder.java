/*
 * Binds the dialog's two text views by id, sends clicks on both to onViewClicked, and clears the
 * fields again on unbind. bind has to run after the layout is inflated, because findRequiredView
 * looks the ids up in source and fails if one is missing.
 */
package com.selledex.alpha.home.creatgroup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class MeizuPop$$ViewBinder<T extends MeizuPop> implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView11, "field 'textView11' and method 'onViewClicked'");
    target.textView11 = finder.castView(view, R.id.textView11, "field 'textView11'");
    // DebouncingOnClickListener drops a click that follows too closely on another, so a quick
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView12, "field 'textView12' and method 'onViewClicked'");
    target.textView12 = finder.castView(view, R.id.textView12, "field 'textView12'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released after the dialog's view is destroyed.
    target.textView11 = null;
    target.textView12 = null;
  }
}
