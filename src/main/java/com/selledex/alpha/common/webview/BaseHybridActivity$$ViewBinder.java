/*
 * Wires the views of a BaseHybridActivity layout to its public fields and routes clicks from four
 * views to the activity's single onClick method. Each required view is looked up in source, cast
 * and stored on the target. The activities of the same view also get a DebouncingOnClickListener,
 * which ButterKnife uses to drop rapid repeat clicks. unbind clears the five stored fields.
 */
package com.selledex.alpha.common.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class BaseHybridActivity$$ViewBinder<T extends com.selledex.alpha.common.webview.BaseHybridActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the field if the id is absent, so the bound
    // layout must contain every id used here.
    target.mIvHeart = finder.castView((View) finder.findRequiredView(source, R.id.diary_iv_like, "field 'mIvHeart'"), R.id.diary_iv_like, "field 'mIvHeart'");
    // One local is reused so each clickable view is looked up once, both for its field and for its
    // listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebarNormal_iv_rightBtn, "field 'mImgShare' and method 'onClick'");
    target.mImgShare = finder.castView(view, R.id.titlebarNormal_iv_rightBtn, "field 'mImgShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.titlebarNormal_tv_title, "field 'mTitle'"), R.id.titlebarNormal_tv_title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.diary_tv_sendComment, "field 'mTvComment' and method 'onClick'");
    target.mTvComment = finder.castView(view, R.id.diary_tv_sendComment, "field 'mTvComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.diary_ll_heart, "field 'mLLHeart' and method 'onClick'");
    target.mLLHeart = finder.castView(view, R.id.diary_ll_heart, "field 'mLLHeart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The left title-bar button only gets a listener and has no field, which is why it does not
    // appear in unbind.
    view = (View) finder.findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mIvHeart = null;
    target.mImgShare = null;
    target.mTitle = null;
    target.mTvComment = null;
    target.mLLHeart = null;
  }
}
