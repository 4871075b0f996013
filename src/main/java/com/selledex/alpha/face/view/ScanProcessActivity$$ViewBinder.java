/*
 * Wires the scan screen's views into its fields and clears them again: bind looks up each required
 * view by id, casts it into the matching field of the target, and sends clicks on the back icon
 * and the right-hand title text to the target's onViewClicked; unbind nulls the same four fields.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.view.TouchDisableViewPager;

public class ScanProcessActivity$$ViewBinder<T extends ScanProcessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn' and method 'onViewClicked'");
    target.titlebarNormalIvLeftBtn = finder.castView(view, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'");
    // The debouncing listener keeps rapid repeat taps from calling onViewClicked more than once in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title gets no listener, because only the two ids in the activity's @OnClick list are
    // wired to onViewClicked.
    target.titlebarNormalTvTitle = finder.castView(finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'"), R.id.titlebarNormal_tv_title, "field 'titlebarNormalTvTitle'");
    view = finder.findRequiredView(source, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText' and method 'onViewClicked'");
    target.titlebarNormalTvRightText = finder.castView(view, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nsViewPager = finder.castView(finder.findRequiredView(source, R.id.ns_view_pager, "field 'nsViewPager'"), R.id.ns_view_pager, "field 'nsViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.titlebarNormalIvLeftBtn = null;
    target.titlebarNormalTvTitle = null;
    target.titlebarNormalTvRightText = null;
    target.nsViewPager = null;
  }
}
