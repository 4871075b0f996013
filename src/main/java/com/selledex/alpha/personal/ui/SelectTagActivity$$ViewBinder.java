/*
 * Generated ButterKnife binder that finds the four views of the tag-selection screen in the given
 * source and stores them in the activity's fields. It also wires a debounced click on the title
 * bar's end text to onViewClicked, and unbind clears the same four fields.
 */
package com.selledex.alpha.personal.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class SelectTagActivity$$ViewBinder<T extends SelectTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source; the quoted description names
    // the field and method in that error message.
    view = finder.findRequiredView(source, R.id.rev_tag, "field 'revTag'");
    target.revTag = finder.castView(view, R.id.rev_tag, "field 'revTag'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
    view = finder.findRequiredView(source, R.id.titlebar_end_tv, "field 'nestStep' and method 'onViewClicked'");
    target.nestStep = finder.castView(view, R.id.titlebar_end_tv, "field 'nestStep'");
    // The debouncing listener drops a click that arrives right after another before passing the
    // view on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_back_iv, "field 'titlebarBackIv'");
    target.titlebarBackIv = finder.castView(view, R.id.titlebar_back_iv, "field 'titlebarBackIv'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the bound views be released once the activity no longer needs
    // them.
    target.revTag = null;
    target.loadingStatusView = null;
    target.nestStep = null;
    target.titlebarBackIv = null;
  }
}
