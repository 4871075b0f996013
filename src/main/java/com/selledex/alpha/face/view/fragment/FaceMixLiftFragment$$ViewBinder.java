/*
 * Binds the lift fragment's views and button handlers. bind looks up each required view in source
 * by its resource id and casts it into the matching field of target. It also wires the cancel and
 * apply buttons to debounced listeners that call back into the fragment. unbind later clears the
 * five view fields so the fragment holds no views after teardown.
 */
package com.selledex.alpha.face.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.warkiz.widget.IndicatorSeekBar;

public class FaceMixLiftFragment$$ViewBinder<T extends FaceMixLiftFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.selectedNameTextView, "field 'liftNameTextView'");
    target.liftNameTextView = finder.castView(view, R.id.selectedNameTextView, "field 'liftNameTextView'");
    view = finder.findRequiredView(source, R.id.subItemRecyclerView, "field 'subRecyclerView'");
    target.subRecyclerView = finder.castView(view, R.id.subItemRecyclerView, "field 'subRecyclerView'");
    view = finder.findRequiredView(source, R.id.liftItemRecyclerView, "field 'liftRecyclerView'");
    target.liftRecyclerView = finder.castView(view, R.id.liftItemRecyclerView, "field 'liftRecyclerView'");
    view = finder.findRequiredView(source, R.id.facePartRecyclerView, "field 'facePartRecyclerView'");
    target.facePartRecyclerView = finder.castView(view, R.id.facePartRecyclerView, "field 'facePartRecyclerView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'seekBar'");
    // The seekBar field comes from the view whose id is progressBar, so the layout id and the
    // field name differ.
    target.seekBar = finder.castView(view, R.id.progressBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.cancelButton, "method 'onCancelClicked'");
    // The debouncing listener ignores repeat clicks that arrive before the one being handled is
    // released, so onCancelClicked is not stacked by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.applyButton, "method 'onApplyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onApplyClicked();
      }
    });
  }

  /**
   * Only the five view fields are cleared; the click listeners set in bind stay on the button
   * views.
   */
  @Override public void unbind(T target) {
    target.liftNameTextView = null;
    target.subRecyclerView = null;
    target.liftRecyclerView = null;
    target.facePartRecyclerView = null;
    target.seekBar = null;
  }
}
