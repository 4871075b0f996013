/*
 * Connects FaceScanActivity's views. bind finds four required views by id, casts each to its
 * field's type and stores it on the target. It then attaches a debounced click listener to the
 * back icon and another to the capture button, and both forward to onViewClicked. unbind nulls the
 * four view fields but leaves the click listeners on their views.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.camera.CameraView;

public class FaceScanActivity$$ViewBinder<T extends FaceScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_title_tv, "field 'titlebar_title_tv'");
    target.titlebar_title_tv = (TextView) finder.castView(view, R.id.titlebar_title_tv, "field 'titlebar_title_tv'");
    // The layout must hold a CameraView under this id; castView fails if the view has another
    // type.
    view = finder.findRequiredView(source, R.id.face_camera_view, "field 'cameraView'");
    target.cameraView = (CameraView) finder.castView(view, R.id.face_camera_view, "field 'cameraView'");
    view = finder.findRequiredView(source, R.id.face_location_cover, "field 'faceLocationCover'");
    target.faceLocationCover = (ImageView) finder.castView(view, R.id.face_location_cover, "field 'faceLocationCover'");
    view = finder.findRequiredView(source, R.id.face_scan_notice_tv, "field 'mFaceNoticeTv'");
    target.mFaceNoticeTv = (TextView) finder.castView(view, R.id.face_scan_notice_tv, "field 'mFaceNoticeTv'");
    view = finder.findRequiredView(source, R.id.titlebar_back_iv, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending. This comes on top of the QuickClickUtil check inside onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_capture_iv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titlebar_title_tv = null;
    target.cameraView = null;
    target.faceLocationCover = null;
    target.mFaceNoticeTv = null;
  }
}
