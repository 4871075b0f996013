/*
 * Connects TagAggregationActivity's layout to its fields. bind finds each view by resource id,
 * casts it to the field's type and assigns it. Three views also get debounced click listeners that
 * all forward to the activity's onClickView, which then switches on the view id. unbind sets the
 * ten fields back to null but leaves those listeners on the views. The description strings passed
 * with each lookup only name the field or method being bound, for error messages.
 */
package com.selledex.alpha.tag.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.view.FlowLayout;

/**
 * 搜索
 */
public class TagAggregationActivity$$ViewBinder<T extends com.selledex.alpha.tag.ui.TagAggregationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses ButterKnife's findRequiredView, which throws when the id is missing from the
   * layout. A layout without one of these ids therefore fails inside bind instead of leaving a
   * field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'searchEditTextView'");
    target.searchEditTextView = finder.castView(view, R.id.titlebarSearch_et_content, "field 'searchEditTextView'");
    view = finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'");
    target.loadingStatusView = finder.castView(view, R.id.loading_status_view, "field 'loadingStatusView'");
    view = finder.findRequiredView(source, R.id.custom_layout, "field 'customLayout'");
    target.customLayout = finder.castView(view, R.id.custom_layout, "field 'customLayout'");
    view = finder.findRequiredView(source, R.id.custom_tag, "field 'customRecyclerView'");
    target.customRecyclerView = finder.castView(view, R.id.custom_tag, "field 'customRecyclerView'");
    view = finder.findRequiredView(source, R.id.hot_inspiration_layout, "field 'hotInspirationLayout'");
    target.hotInspirationLayout = finder.castView(view, R.id.hot_inspiration_layout, "field 'hotInspirationLayout'");
    view = finder.findRequiredView(source, R.id.hot_inspiration_tag, "field 'hotInspirationFlowLayout'");
    target.hotInspirationFlowLayout = finder.castView(view, R.id.hot_inspiration_tag, "field 'hotInspirationFlowLayout'");
    view = finder.findRequiredView(source, R.id.recently_search_layout, "field 'recentlySearchLayout'");
    target.recentlySearchLayout = finder.castView(view, R.id.recently_search_layout, "field 'recentlySearchLayout'");
    view = finder.findRequiredView(source, R.id.recently_search_tag, "field 'recentlySearchFlowLayout'");
    target.recentlySearchFlowLayout = finder.castView(view, R.id.recently_search_tag, "field 'recentlySearchFlowLayout'");
    // The clear view is stored in a field and also gets the click handler. The listener is set on
    // the same view object that was just assigned to recentlySearchClear.
    view = finder.findRequiredView(source, R.id.recently_search_text_clear, "field 'recentlySearchClear' and method 'onClickView'");
    target.recentlySearchClear = finder.castView(view, R.id.recently_search_text_clear, "field 'recentlySearchClear'");
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap
    // reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "field 'titlebarSearch_iv_delete' and method 'onClickView'");
    target.titlebarSearch_iv_delete = finder.castView(view, R.id.titlebarSearch_iv_delete, "field 'titlebarSearch_iv_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The back button has no field on the activity. It is looked up only to attach the click
    // handler, so unbind has nothing of its own to clear.
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.searchEditTextView = null;
    target.loadingStatusView = null;
    target.customLayout = null;
    target.customRecyclerView = null;
    target.hotInspirationLayout = null;
    target.hotInspirationFlowLayout = null;
    target.recentlySearchLayout = null;
    target.recentlySearchFlowLayout = null;
    target.recentlySearchClear = null;
    target.titlebarSearch_iv_delete = null;
  }
}
