/*
 * Binds the views of ModelCreateProcessActivity's layout to the activity's fields, wires up its
 * clicks, and later clears those fields. bind looks up each id in source through the Finder, casts
 * the view to the field's type and assigns it. Three of the views (the result button, the back
 * icon and the right title) also get a click listener that forwards to target.onViewClicked.
 * unbind nulls every field that bind set, so the activity stops holding the layout's views. bind
 * must run before the activity reads any of these fields.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class ModelCreateProcessActivity$$ViewBinder<T extends ModelCreateProcessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // A single local is reused for every lookup. After a clickable view has been cast, the
        // local still holds it, so the listener can be attached to that view.
        View view;
        // findRequiredView throws an exception whose message includes the quoted description if
        // the id is not found in source. Binding therefore stops at the first missing id. castView
        // uses the same description if the view has the wrong type.
        view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
        target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
        view = finder.findRequiredView(source, R.id.textView4, "field 'textView4'");
        target.textView4 = finder.castView(view, R.id.textView4, "field 'textView4'");
        view = finder.findRequiredView(source, R.id.eyeTitle, "field 'eyeTitle'");
        target.eyeTitle = finder.castView(view, R.id.eyeTitle, "field 'eyeTitle'");
        view = finder.findRequiredView(source, R.id.noseTitle, "field 'noseTitle'");
        target.noseTitle = finder.castView(view, R.id.noseTitle, "field 'noseTitle'");
        view = finder.findRequiredView(source, R.id.faceTitle, "field 'faceTitle'");
        target.faceTitle = finder.castView(view, R.id.faceTitle, "field 'faceTitle'");
        view = finder.findRequiredView(source, R.id.mouthTitle, "field 'mouthTitle'");
        target.mouthTitle = finder.castView(view, R.id.mouthTitle, "field 'mouthTitle'");
        view = finder.findRequiredView(source, R.id.allTitle, "field 'allTitle'");
        target.allTitle = finder.castView(view, R.id.allTitle, "field 'allTitle'");
        view = finder.findRequiredView(source, R.id.eyeComplete, "field 'eyeComplete'");
        target.eyeComplete = finder.castView(view, R.id.eyeComplete, "field 'eyeComplete'");
        view = finder.findRequiredView(source, R.id.noseComplete, "field 'noseComplete'");
        target.noseComplete = finder.castView(view, R.id.noseComplete, "field 'noseComplete'");
        view = finder.findRequiredView(source, R.id.faceComplete, "field 'faceComplete'");
        target.faceComplete = finder.castView(view, R.id.faceComplete, "field 'faceComplete'");
        view = finder.findRequiredView(source, R.id.mouthComplete, "field 'mouthComplete'");
        target.mouthComplete = finder.castView(view, R.id.mouthComplete, "field 'mouthComplete'");
        view = finder.findRequiredView(source, R.id.allComplete, "field 'allComplete'");
        target.allComplete = finder.castView(view, R.id.allComplete, "field 'allComplete'");
        view = finder.findRequiredView(source, R.id.eyeBar, "field 'eyeBar'");
        target.eyeBar = finder.castView(view, R.id.eyeBar, "field 'eyeBar'");
        view = finder.findRequiredView(source, R.id.noseBar, "field 'noseBar'");
        target.noseBar = finder.castView(view, R.id.noseBar, "field 'noseBar'");
        view = finder.findRequiredView(source, R.id.faceBar, "field 'faceBar'");
        target.faceBar = finder.castView(view, R.id.faceBar, "field 'faceBar'");
        view = finder.findRequiredView(source, R.id.mouthBar, "field 'mouthBar'");
        target.mouthBar = finder.castView(view, R.id.mouthBar, "field 'mouthBar'");
        view = finder.findRequiredView(source, R.id.allBar, "field 'allBar'");
        target.allBar = finder.castView(view, R.id.allBar, "field 'allBar'");
        // The description names both the field and onViewClicked because this one lookup serves
        // both the field binding and the click binding.
        view = finder.findRequiredView(source, R.id.resultButton, "field 'resultButton' and method 'onViewClicked'");
        target.resultButton = finder.castView(view, R.id.resultButton, "field 'resultButton'");
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // re-enabled clicks after the previous one, so a fast double tap calls onViewClicked once.
        // It passes on the clicked view so the handler can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back icon and the right title forward to the same handler as the result button,
        // which tells the three apart by view id.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onViewClicked'");
        target.tvRightTitle = finder.castView(view, R.id.tv_right_title, "field 'tvRightTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.textView14, "field 'textView14'");
        target.textView14 = finder.castView(view, R.id.textView14, "field 'textView14'");
        view = finder.findRequiredView(source, R.id.imageView12, "field 'imageView12'");
        target.imageView12 = finder.castView(view, R.id.imageView12, "field 'imageView12'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same fields that bind assigned. The click listeners set in bind stay attached
        // to the views themselves.
        target.imageView2 = null;
        target.textView4 = null;
        target.eyeTitle = null;
        target.noseTitle = null;
        target.faceTitle = null;
        target.mouthTitle = null;
        target.allTitle = null;
        target.eyeComplete = null;
        target.noseComplete = null;
        target.faceComplete = null;
        target.mouthComplete = null;
        target.allComplete = null;
        target.eyeBar = null;
        target.noseBar = null;
        target.faceBar = null;
        target.mouthBar = null;
        target.allBar = null;
        target.resultButton = null;
        target.ivBack = null;
        target.tvRightTitle = null;
        target.textView14 = null;
        target.imageView12 = null;
    }
}
