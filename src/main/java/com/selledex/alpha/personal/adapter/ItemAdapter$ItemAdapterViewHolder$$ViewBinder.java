package com.selledex.alpha.personal.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class ItemAdapter$ItemAdapterViewHolder$$ViewBinder<T extends ItemAdapter.ItemAdapterViewHolder>
    implements ButterKnife.ViewBinder<T> {

  /**
   * R.id.tv is required; binding fails if item_string does not contain it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'textView'");
    target.textView = finder.castView(view, R.id.tv, "field 'textView'");
  }

  @Override public void unbind(T target) {

    target.textView = null;
  }
}
