/*
 * Wires DiscoveryHomeFragment's views to its fields and to its click handler. bind looks up seven
 * views by id and stores six of them in fields on the target. The search and create icons each get
 * a listener that forwards to onViewClicked. unbind clears the six fields but leaves the listeners
 * in place.
 */
package com.selledex.alpha.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.uikit.view.FlowRadioGroup;

public class DiscoveryHomeFragment$$ViewBinder<T extends DiscoveryHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every one of
    // these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.rb_discovery_pic, "field 'rbDiscoverPic'");
    target.rbDiscoverPic = (RadioButton) finder.castView(view, R.id.rb_discovery_pic, "field 'rbDiscoverPic'");
    view = finder.findRequiredView(source, R.id.rb_discover_group, "field 'rbDiscoverGroup'");
    target.rbDiscoverGroup = (RadioButton) finder.castView(view, R.id.rb_discover_group, "field 'rbDiscoverGroup'");
    view = finder.findRequiredView(source, R.id.home_fragment_radioGroup, "field 'homeFragmentRadioGroup'");
    target.homeFragmentRadioGroup = (FlowRadioGroup) finder.castView(view, R.id.home_fragment_radioGroup, "field 'homeFragmentRadioGroup'");
    view = finder.findRequiredView(source, R.id.iv_title_search, "field 'ivTitleSearch' and method 'onViewClicked'");
    target.ivTitleSearch = (ImageView) finder.castView(view, R.id.iv_title_search, "field 'ivTitleSearch'");
    // The debouncing listener drops further clicks until the next frame is posted, so rapid repeat
    // taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.title_home, "field 'titleHome'");
    target.titleHome = (RelativeLayout) finder.castView(view, R.id.title_home, "field 'titleHome'");
    view = finder.findRequiredView(source, R.id.fragment_fl_content, "field 'fragmentFlContent'");
    target.fragmentFlContent = (FrameLayout) finder.castView(view, R.id.fragment_fl_content, "field 'fragmentFlContent'");
    // The create icon has no field. It is looked up only to attach the shared click handler, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_title_create, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rbDiscoverPic = null;
    target.rbDiscoverGroup = null;
    target.homeFragmentRadioGroup = null;
    target.ivTitleSearch = null;
    target.titleHome = null;
    target.fragmentFlContent = null;
  }
}
