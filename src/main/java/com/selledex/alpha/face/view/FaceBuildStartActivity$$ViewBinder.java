/*
 * Connects FaceBuildStartActivity to its layout: bind looks up each view by id in the source,
 * stores the title bar, title text and skip button in the activity's fields, and attaches
 * debounced click listeners that forward to the activity's handlers. Every lookup uses
 * findRequiredView, so a layout lacking any of these ids fails during bind; unbind clears only the
 * three stored fields.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceBuildStartActivity$$ViewBinder<T extends FaceBuildStartActivity> implements ButterKnife.ViewBinder<T> {
    public FaceBuildStartActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleBar = (View)finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        // castView turns the found view into a TextView, using the id and field description for
        // its error message if the type does not match.
        target.titleTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'titleTextView'"), R.id.titlebarNormal_tv_title, "field 'titleTextView'");

        View view;
        // The skip view is both a field and a click target, so this one lookup serves the cast and
        // the listener.
        view = (View)finder.findRequiredView(source, R.id.skip, "field 'skipButton' and method 'onSkipClicked'");
        target.skipButton = (TextView)finder.castView(view, R.id.skip, "field 'skipButton'");
        // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipClicked(v);
            }
        });

        // The start button is found only to attach its listener; no field keeps it.
        view = (View)finder.findRequiredView(source, R.id.resultButton, "method 'onStartScanClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartScanClicked();
            }
        });

        view = (View)finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onTitleBarBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleBarBackClicked(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.titleTextView = null;
        target.skipButton = null;
    }
}
