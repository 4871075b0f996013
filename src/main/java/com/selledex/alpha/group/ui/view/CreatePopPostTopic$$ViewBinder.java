/*
 * Connects three views in the popup layout to the click methods of CreatePopPostTopic. Each id is
 * looked up with findRequiredView, whose description string names the method for its error
 * message. Each listener is a debouncing wrapper that ignores rapid repeat clicks.
 */
package com.selledex.alpha.group.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

@SuppressWarnings("all")
public class CreatePopPostTopic$$ViewBinder<T extends CreatePopPostTopic> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One variable is reused for each of the three lookups, because only the listener has to stay
    // attached to each view.
    View view;
    view = finder.findRequiredView(source, R.id.createPost, "method 'onPostClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostClick();
      }
    });
    view = finder.findRequiredView(source, R.id.out_of_pop, "method 'outSideClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.outSideClick();
      }
    });
    view = finder.findRequiredView(source, R.id.createPicPaper, "method 'onPicPaperClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPicPaperClick();
      }
    });
  }

  /**
   * Left empty because bind stores no views on the target, so there is nothing to release.
   */
  @Override
  public void unbind(T target) {
  }
}
