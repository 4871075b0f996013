/*
 * Binds the guide fragment's views to its fields once the layout exists. It looks up the skip
 * button, start button, pager and indicator row by id in the source view and assigns each to the
 * target. Clicks on both buttons go to the target's single click handler. unbind nulls the same
 * four fields.
 */
package com.selledex.alpha.personal.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class GuideFragment$$ViewBinder<T extends GuideFragment> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup fails when the id is missing. The text names the field and method in
        // that failure's message.
        view = finder.findRequiredView(source, R.id.skipButton, "field 'skipButton' and method 'onViewClick'");
        target.skipButton = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
        // reach the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.startButton, "field 'startButton' and method 'onViewClick'");
        target.startButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View v
            ) {
                target.onViewClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.guidePager, "field 'guidePager'");
        // castView converts the found view to the field's type. It reports the same description if
        // the view has another type.
        target.guidePager = finder.castView(view, R.id.guidePager, "field 'guidePager'");
        view = finder.findRequiredView(source, R.id.indicatorLayout, "field 'indicatorLayout'");
        target.indicatorLayout = finder.castView(view, R.id.indicatorLayout, "field 'indicatorLayout'");
    }

    @Override public void unbind(T target) {
        target.skipButton = null;
        target.startButton = null;
        target.guidePager = null;
        target.indicatorLayout = null;
    }
}
