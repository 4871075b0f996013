/*
 * Connects FillInUserInfoActivity's view fields to the inflated layout: bind looks up ten views by
 * id in source and casts nine of them to the field's declared type, and unbind sets the same ten
 * fields back to null so the activity no longer holds them. The quoted strings only describe the
 * field in the error raised when a required id is missing.
 */
package com.selledex.alpha.personal.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.selledex.alpha.R;
import com.selledex.alpha.common.view.CircleImageView;

public class FillInUserInfoActivity$$ViewBinder<T extends FillInUserInfoActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_info_root_view, "field 'mRootView'");
    // castView converts the found View to the field's type, such as ConstraintLayout for
    // mRootView, so a layout whose id belongs to a different widget class fails here instead of at
    // first use.
    target.mRootView = finder.castView(view, R.id.user_info_root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.user_info_take_photo_iv, "field 'mUserHeader'");
    target.mUserHeader = finder.castView(view, R.id.user_info_take_photo_iv, "field 'mUserHeader'");
    view = finder.findRequiredView(source, R.id.user_info_camera_icon, "field 'mCameraIcon'");
    target.mCameraIcon = finder.castView(view, R.id.user_info_camera_icon, "field 'mCameraIcon'");
    view = finder.findRequiredView(source, R.id.user_info_clear_nickname, "field 'mClearNickname'");
    target.mClearNickname = finder.castView(view, R.id.user_info_clear_nickname, "field 'mClearNickname'");
    view = finder.findRequiredView(source, R.id.user_info_nickname_et, "field 'mNicknameEt'");
    target.mNicknameEt = finder.castView(view, R.id.user_info_nickname_et, "field 'mNicknameEt'");
    view = finder.findRequiredView(source, R.id.titlebar_back_iv, "field 'titlebarBackIv'");
    target.titlebarBackIv = finder.castView(view, R.id.titlebar_back_iv, "field 'titlebarBackIv'");
    view = finder.findRequiredView(source, R.id.titlebar_end_tv, "field 'mNextStep'");
    target.mNextStep = finder.castView(view, R.id.titlebar_end_tv, "field 'mNextStep'");
    view = finder.findRequiredView(source, R.id.lottie_view, "field 'lottieView'");
    target.lottieView = finder.castView(view, R.id.lottie_view, "field 'lottieView'");
    // mViewLayer is declared as a plain View, so the found view is assigned directly with no cast.
    target.mViewLayer = finder.findRequiredView(source, R.id.view_layer, "field 'mViewLayer'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'mTvUpload'");
    target.mTvUpload = finder.castView(view, R.id.tv_upload, "field 'mTvUpload'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field bound above, in the same order; after this, any use of these fields in
    // the activity meets null.
    target.mRootView = null;
    target.mUserHeader = null;
    target.mCameraIcon = null;
    target.mClearNickname = null;
    target.mNicknameEt = null;
    target.titlebarBackIv = null;
    target.mNextStep = null;
    target.lottieView = null;
    target.mViewLayer = null;
    target.mTvUpload = null;
  }
}
