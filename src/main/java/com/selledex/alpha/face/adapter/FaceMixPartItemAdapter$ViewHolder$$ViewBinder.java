/*
 * Connects a FaceMixPartItemAdapter.ViewHolder to its layout: bind looks up headImageView,
 * liftLayerView and downloadView, each required. It keeps the first as an ImageView and the others
 * as plain views named liftView and loadingView. unbind clears all three.
 */
package com.selledex.alpha.face.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class FaceMixPartItemAdapter$ViewHolder$$ViewBinder<T extends FaceMixPartItemAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headImageView, "field 'headImageView'");
        target.headImageView = finder.castView(view, R.id.headImageView, "field 'headImageView'");
        // No cast is needed, since the field is typed View.
        view = finder.findRequiredView(source, R.id.liftLayerView, "field 'liftView'");
        target.liftView = view;
        view = finder.findRequiredView(source, R.id.downloadView, "field 'loadingView'");
        target.loadingView = view;
    }

    @Override
    public void unbind(T target) {
        target.headImageView = null;
        target.liftView = null;
        target.loadingView = null;
    }
}
