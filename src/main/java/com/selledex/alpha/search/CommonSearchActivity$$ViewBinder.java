/*
 * Connects CommonSearchActivity to its layout under ButterKnife. bind looks up each required view
 * by id and casts it into the matching public field. It also routes clicks on the back and delete
 * icons to onClickView through DebouncingOnClickListener, which filters rapid repeat clicks.
 * unbind nulls the four view fields; the click listeners remain on the views themselves.
 */
package com.selledex.alpha.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommonSearchActivity$$ViewBinder<T extends CommonSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the given description, when the id is absent from the
    // layout, so layout and ids must stay in step.
    view = finder.findRequiredView(source, R.id.common_search_srl_view, "field 'refreshLayout'");
    // The target's fields are written directly, so they must stay non-private in
    // CommonSearchActivity.
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.common_search_srl_view, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.common_search_rv_content, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.common_search_rv_content, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'etContent'");
    target.etContent = (EditText) finder.castView(view, R.id.titlebarSearch_et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.common_search_loading, "field 'loadingView'");
    target.loadingView = (LoadingStatusViewAlpha) finder.castView(view, R.id.common_search_loading, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.refreshLayout = null;
    target.recyclerView = null;
    target.etContent = null;
    target.loadingView = null;
  }
}
