/*
 * Looks up the star fragment's title text, star grid, gender radio group and that group's two
 * radio buttons in the inflated layout, and stores them in the fragment's fields. All five fields
 * are cleared again on unbind. No click listeners are attached here because the fragment sets its
 * own in initialize.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class FaceMixStarFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.FaceMixStarFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if its id is absent, so all five views must exist in the layout before
    // initialize uses them.
    view = finder.findRequiredView(source, R.id.modelTitleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.modelTitleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.starRecyclerView, "field 'starRecyclerView'");
    target.starRecyclerView = finder.castView(view, R.id.starRecyclerView, "field 'starRecyclerView'");
    view = finder.findRequiredView(source, R.id.genderGroup, "field 'genderGroup'");
    target.genderGroup = finder.castView(view, R.id.genderGroup, "field 'genderGroup'");
    view = finder.findRequiredView(source, R.id.gender1, "field 'genderButton1'");
    target.genderButton1 = finder.castView(view, R.id.gender1, "field 'genderButton1'");
    view = finder.findRequiredView(source, R.id.gender2, "field 'genderButton2'");
    target.genderButton2 = finder.castView(view, R.id.gender2, "field 'genderButton2'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
    target.starRecyclerView = null;
    target.genderGroup = null;
    target.genderButton1 = null;
    target.genderButton2 = null;
  }
}
