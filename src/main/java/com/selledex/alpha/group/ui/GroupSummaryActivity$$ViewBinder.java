/*
 * Wires the group summary screen's views into the target activity's fields and detaches them
 * again. bind looks up each required view in the source by resource id and casts it into the
 * matching field. It also gives the back icon and the right-hand title text a debouncing click
 * listener, and both listeners forward to the same target.onViewClicked. unbind nulls the same six
 * fields, so the activity stops referring to the views, and bind must have run before any of those
 * fields is read.
 */
package com.selledex.alpha.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class GroupSummaryActivity$$ViewBinder<T extends com.selledex.alpha.group.ui.GroupSummaryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error that findRequiredView raises when the id is
    // absent from the inflated layout, so a missing view fails here at bind time rather than later
    // as a null field.
    view = finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn' and method 'onViewClicked'");
    target.titlebarNormalIvLeftBtn = finder.castView(view, R.id.titlebarNormal_iv_leftBtn, "field 'titlebarNormalIvLeftBtn'");
    // The debouncing listener ignores taps that follow too closely on one it has just handled, so
    // a quick double press on the done text does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.titlebarNormal_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText' and method 'onViewClicked'");
    target.titlebarNormalTvRightText = finder.castView(view, R.id.titlebarNormal_tv_rightText, "field 'titlebarNormalTvRightText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tv_word_num, "field 'tvWordNum'");
    target.tvWordNum = finder.castView(view, R.id.tv_word_num, "field 'tvWordNum'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
  }

  @Override public void unbind(T target) {
    // Only the fields assigned in bind are cleared; the click listeners stay attached to the views
    // themselves.
    target.titlebarNormalIvLeftBtn = null;
    target.tvTitle = null;
    target.titlebarNormalTvRightText = null;
    target.etContent = null;
    target.tvWordNum = null;
    target.loadingStatusView = null;
  }
}
