/*
 * Connects FaceInfoActivity's four bound fields to their layout views: bind looks up each id in
 * the source, casts the view to the field's type and stores it on the target, and unbind sets the
 * same four fields back to null. The quoted field names are used only in the error raised when a
 * view is missing or has the wrong type.
 */
package com.selledex.alpha.face.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FaceInfoActivity$$ViewBinder<T extends FaceInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent, so the layout must contain the header back
    // icon, the title, the card list and the refresh layout.
    view = finder.findRequiredView(source, R.id.header_back_iv, "field 'mFaceInfoBack'");
    target.mFaceInfoBack = (ImageView) finder.castView(view, R.id.header_back_iv, "field 'mFaceInfoBack'");
    view = finder.findRequiredView(source, R.id.header_title_tv, "field 'mFaceInfoTitle'");
    target.mFaceInfoTitle = (TextView) finder.castView(view, R.id.header_title_tv, "field 'mFaceInfoTitle'");
    view = finder.findRequiredView(source, R.id.face_info_cards_rv, "field 'mFaceInfoCardsRv'");
    target.mFaceInfoCardsRv = (RecyclerView) finder.castView(view, R.id.face_info_cards_rv, "field 'mFaceInfoCardsRv'");
    view = finder.findRequiredView(source, R.id.face_info_srl, "field 'mFaceInfoSrl'");
    target.mFaceInfoSrl = (SmartRefreshLayout) finder.castView(view, R.id.face_info_srl, "field 'mFaceInfoSrl'");
  }

  @Override public void unbind(T target) {
    target.mFaceInfoBack = null;
    target.mFaceInfoTitle = null;
    target.mFaceInfoCardsRv = null;
    target.mFaceInfoSrl = null;
  }
}
