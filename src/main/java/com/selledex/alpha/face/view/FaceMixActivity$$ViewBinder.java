/*
 * Attaches the activity's four view fields and its three click handlers to the inflated layout,
 * and clears those fields again on unbind. Every lookup is a required lookup, so a layout that
 * lacks one of these ids fails during bind. The share, complete and back clicks are wrapped in
 * DebouncingOnClickListener, which ignores a second click that arrives straight after the first.
 */
package com.selledex.alpha.face.view;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixActivity$$ViewBinder<T extends FaceMixActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.surfaceView = finder.castView((View) finder.findRequiredView(source, R.id.surfaceView, "field 'surfaceView'"), R.id.surfaceView, "field 'surfaceView'");

        // A single lookup of the share button serves both the field and its click handler, so the
        // listener is set on the same view that is stored in the field.
        View view = finder.findRequiredView(source, R.id.shareButton, "field 'shareButton' and method 'onShareClicked'");
        target.shareButton = finder.castView(view, R.id.shareButton, "field 'shareButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClicked(view);
            }
        });

        view = finder.findRequiredView(source, R.id.completeButton, "field 'completeButton' and method 'onCompleteClick'");
        target.completeButton = finder.castView(view, R.id.completeButton, "field 'completeButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCompleteClick();
            }
        });

        target.mViewMask = finder.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");

        // The back button gets only a click handler and has no field, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.backButton, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Unbind nulls the fields only; the click listeners stay on the views.
        target.surfaceView = null;
        target.shareButton = null;
        target.completeButton = null;
        target.mViewMask = null;
    }
}
