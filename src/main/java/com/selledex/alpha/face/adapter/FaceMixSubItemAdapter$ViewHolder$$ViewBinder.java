/*
 * Connects a FaceMixSubItemAdapter.ViewHolder to its layout: bind finds the required titleTextView
 * and iconImageView and stores them, cast to their field types, as title and iconImageView. unbind
 * sets both back to null, so the holder keeps no view references.
 */
package com.selledex.alpha.face.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class FaceMixSubItemAdapter$ViewHolder$$ViewBinder<T extends FaceMixSubItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'title'");
        target.title = finder.castView(view, R.id.titleTextView, "field 'title'");
        view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
        target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.iconImageView = null;
    }
}
