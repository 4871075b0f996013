/*
 * Binds the share dialog's layout to its fragment by storing the invite text view in
 * contentTextView and attaching debounced click listeners that forward to the fragment's handlers.
 * Each share target has an icon view and a label view. Both views of a pair are wired to the same
 * handler, so tapping either one does the same thing.
 */
package com.selledex.alpha.face.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class FaceMixShareDialogFragment$$ViewBinder<T extends com.selledex.alpha.face.view.fragment.FaceMixShareDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view passed to ButterKnife.bind in onCreateView, and finder resolves every
   * id below inside it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if inviteContent is missing, and castView then casts the view to the
    // field's declared type, TextView.
    view = finder.findRequiredView(source, R.id.inviteContent, "field 'contentTextView'");
    target.contentTextView = finder.castView(view, R.id.inviteContent, "field 'contentTextView'");
    // The tapped view is passed through to onCloseClicked even though that handler only dismisses.
    view = finder.findRequiredView(source, R.id.closeButton, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked(v);
      }
    });
    // The pairs below all follow one pattern: two lookups, two listeners and one shared handler
    // per share target.
    view = finder.findRequiredView(source, R.id.iv_icon_wechat, "method 'onShareWeChatClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeChatClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_wechat, "method 'onShareWeChatClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeChatClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_icon_weibo, "method 'onShareWeiboClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeiboClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_weibo, "method 'onShareWeiboClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWeiboClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_icon_moment, "method 'onShareMomentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMomentClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_moment, "method 'onShareMomentClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMomentClicked(v);
      }
    });
    // onShareQQClicked is reached from both this icon and the label bound next, matching the two
    // ids in its @OnClick.
    view = finder.findRequiredView(source, R.id.iv_icon_qq, "method 'onShareQQClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareQQClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_label_qq, "method 'onShareQQClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareQQClicked(v);
      }
    });
  }

  /**
   * Only contentTextView is cleared because it is the one field bind writes. The click listeners
   * stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.contentTextView = null;
  }
}
