/*
 * Connects a FaceMixItemAdapter.ViewHolder to its layout: bind looks up the required view with id
 * titleTextView and stores it, cast to TextView, as title. unbind sets that field back to null.
 */
package com.selledex.alpha.face.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class FaceMixItemAdapter$ViewHolder$$ViewBinder<T extends FaceMixItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'title'");
        target.title = finder.castView(view, R.id.titleTextView, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
    }
}
