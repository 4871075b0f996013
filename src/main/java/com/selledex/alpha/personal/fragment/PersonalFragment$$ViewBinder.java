/*
 * Looks up each of PersonalFragment's annotated view fields by id in bind and assigns it to the
 * target. It also routes the tcc entry's click to the fragment. unbind nulls the same five fields
 * so the fragment keeps no views after its layout is gone.
 */
package com.selledex.alpha.personal.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The description string names the field in the error raised when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tcc_title, "field 'tccTitle'");
    target.tccTitle = finder.castView(view, R.id.tcc_title, "field 'tccTitle'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCountTextView'");
    target.likeCountTextView = finder.castView(view, R.id.like_count, "field 'likeCountTextView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.personal_tv_bind_phone, "field 'tvBindLabel'");
    target.tvBindLabel = finder.castView(view, R.id.personal_tv_bind_phone, "field 'tvBindLabel'");
    view = finder.findRequiredView(source, R.id.goto_user_pick, "field 'tccView' and method 'onTccClick'");
    target.tccView = view;
    // The debouncing listener forwards a click on the tcc entry to onTccClick and drops rapid
    // repeat clicks, so one burst of taps opens the link once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTccClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tccTitle = null;
    target.likeCountTextView = null;
    target.name = null;
    target.tvBindLabel = null;
    target.tccView = null;
  }
}
