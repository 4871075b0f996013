/*
 * Connects SearchResultActivity to its layout under ButterKnife. bind finds each required view by
 * id, casts it, and writes it into the activity's package-private field, which is why this class
 * sits in the activity's package. unbind sets all eight fields back to null. It installs no
 * listeners; the activity attaches them itself in bindListeners.
 */
package com.selledex.alpha.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of another type fails here at bind time, with the quoted field name
    // in the message, rather than later at first use.
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "field 'mBackIv'");
    target.mBackIv = (ImageView) finder.castView(view, R.id.titlebarSearch_iv_leftBtn, "field 'mBackIv'");
    view = finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'mEditSearchContentEt'");
    target.mEditSearchContentEt = (EditText) finder.castView(view, R.id.titlebarSearch_et_content, "field 'mEditSearchContentEt'");
    view = finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "field 'mClearSearchContentIv'");
    target.mClearSearchContentIv = (ImageView) finder.castView(view, R.id.titlebarSearch_iv_delete, "field 'mClearSearchContentIv'");
    view = finder.findRequiredView(source, R.id.search_result_tab_rg, "field 'mTabRg'");
    target.mTabRg = (RadioGroup) finder.castView(view, R.id.search_result_tab_rg, "field 'mTabRg'");
    view = finder.findRequiredView(source, R.id.search_result_tab_topic_rb, "field 'mTopicTabRb'");
    target.mTopicTabRb = (RadioButton) finder.castView(view, R.id.search_result_tab_topic_rb, "field 'mTopicTabRb'");
    view = finder.findRequiredView(source, R.id.search_result_tab_pictures_rb, "field 'mPicturesTabRb'");
    target.mPicturesTabRb = (RadioButton) finder.castView(view, R.id.search_result_tab_pictures_rb, "field 'mPicturesTabRb'");
    view = finder.findRequiredView(source, R.id.search_result_tab_user_rb, "field 'mUserTabRb'");
    target.mUserTabRb = (RadioButton) finder.castView(view, R.id.search_result_tab_user_rb, "field 'mUserTabRb'");
    view = finder.findRequiredView(source, R.id.search_result_content_vp, "field 'mContentVp'");
    // The view must be a ViewPager, since the activity pages its three result fragments in it and
    // reads its current item for every search and log.
    target.mContentVp = (ViewPager) finder.castView(view, R.id.search_result_content_vp, "field 'mContentVp'");
  }

  @Override
  public void unbind(T target) {
    target.mBackIv = null;
    target.mEditSearchContentEt = null;
    target.mClearSearchContentIv = null;
    target.mTabRg = null;
    target.mTopicTabRb = null;
    target.mPicturesTabRb = null;
    target.mUserTabRb = null;
    target.mContentVp = null;
  }
}
