/*
 * Butter Knife binder for ContactItemAdapter's row holder. bind finds the required tv_name and
 * tv_like views and casts them into tvName and tvLike, and unbind sets both fields back to null.
 */
package com.selledex.alpha.personal.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class ContactItemAdapter$ItemAdapterViewHolder$$ViewBinder<T extends ContactItemAdapter.ItemAdapterViewHolder>
    implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with the given field description when the view is missing from the
    // layout, so the layout must contain both ids.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
  }

  @Override public void unbind(T target) {

    target.tvName = null;
    target.tvLike = null;
  }
}
