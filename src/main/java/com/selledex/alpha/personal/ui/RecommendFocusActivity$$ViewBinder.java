/*
 * Binds the four header and list views of the recommend-focus screen to the target's fields by id,
 * failing with the quoted field description if a view is missing or has the wrong type. No click
 * handlers are attached here, since RecommendFocusActivity sets its listeners in code. unbind
 * clears the same four fields.
 */
package com.selledex.alpha.personal.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

public class RecommendFocusActivity$$ViewBinder<T extends RecommendFocusActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mFaceInfoBack = finder.castView(finder.findRequiredView(source, R.id.header_back_iv, "field 'mFaceInfoBack'"), R.id.header_back_iv, "field 'mFaceInfoBack'");
    target.mJumpToMainPage = finder.castView(finder.findRequiredView(source, R.id.header_end_tv, "field 'mJumpToMainPage'"), R.id.header_end_tv, "field 'mJumpToMainPage'");
    target.mRecommendUsers = finder.castView(finder.findRequiredView(source, R.id.recommend_users_rv, "field 'mRecommendUsers'"), R.id.recommend_users_rv, "field 'mRecommendUsers'");
    target.mFocusAll = finder.castView(finder.findRequiredView(source, R.id.recommend_users_focus_all, "field 'mFocusAll'"), R.id.recommend_users_focus_all, "field 'mFocusAll'");
  }

  @Override
  public void unbind(T target) {
    target.mFaceInfoBack = null;
    target.mJumpToMainPage = null;
    target.mRecommendUsers = null;
    target.mFocusAll = null;
  }
}
