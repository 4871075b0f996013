/*
 * Binds the splash screen's views by id, storing the video view and the skip label in the
 * activity's fields, and sends clicks on the skip label to onViewClick. Unbind clears both fields.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.FullScreenVideoView;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_ad_video, "field 'splashAdVideo'");
    target.splashAdVideo = finder.castView(view, R.id.splash_ad_video, "field 'splashAdVideo'");
    view = finder.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'onViewClick'");
    target.skipTv = finder.castView(view, R.id.skip_tv, "field 'skipTv'");
    // DebouncingOnClickListener filters repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.splashAdVideo = null;
    target.skipTv = null;
  }
}
