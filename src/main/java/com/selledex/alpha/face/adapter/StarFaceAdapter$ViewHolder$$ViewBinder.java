/*
 * Connects a StarFaceAdapter.ViewHolder to its layout. bind looks up eight required views by id
 * and fails if any is missing, then stores each in its field. The image, name, like, progress
 * layout, progress bar and progress text views are cast to their field types, while lockView and
 * liftView stay plain views. unbind sets all eight fields back to null, so the holder holds no
 * views after release.
 */
package com.selledex.alpha.face.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class StarFaceAdapter$ViewHolder$$ViewBinder<T extends StarFaceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headImageView, "field 'headImageView'");
        target.headImageView = finder.castView(view, R.id.headImageView, "field 'headImageView'");
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.likeTextView, "field 'likeTextView'");
        target.likeTextView = finder.castView(view, R.id.likeTextView, "field 'likeTextView'");
        view = finder.findRequiredView(source, R.id.lockView, "field 'lockView'");
        target.lockView = view;
        // The liftLayerView id fills the field liftView, as in FaceMixPartItemAdapter's binder.
        view = finder.findRequiredView(source, R.id.liftLayerView, "field 'liftView'");
        target.liftView = view;
        view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
        target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
        view = finder.findRequiredView(source, R.id.workProgress, "field 'workProgress'");
        target.workProgress = finder.castView(view, R.id.workProgress, "field 'workProgress'");
        // The id tv_progress differs from the field name progressTextView.
        view = finder.findRequiredView(source, R.id.tv_progress, "field 'progressTextView'");
        target.progressTextView = finder.castView(view, R.id.tv_progress, "field 'progressTextView'");
    }

    @Override
    public void unbind(T target) {
        target.headImageView = null;
        target.nameTextView = null;
        target.likeTextView = null;
        target.lockView = null;
        target.liftView = null;
        target.progressLayout = null;
        target.workProgress = null;
        target.progressTextView = null;
    }
}
