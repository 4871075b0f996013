/*
 * Connects a Face3DScanActivity to its layout. bind finds eight views by id: the header back image
 * and end text, the camera TextureView, the FaceIdAnimView, the corner frame, the centre and
 * bottom notice texts and the progress GIF. It stores each one in the matching public field. No
 * click listeners are attached here, because the activity sets its own in setupClickListeners.
 * unbind nulls the same eight fields.
 */
package com.selledex.alpha.face.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.view.FaceIdAnimView;

import pl.droidsonroids.gif.GifImageView;

public class Face3DScanActivity$$ViewBinder<T extends Face3DScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws an exception naming the field if its id is missing, so binding succeeds
    // only when the layout contains all eight views.
    view = finder.findRequiredView(source, R.id.header_back_iv, "field 'mHeaderBack'");
    target.mHeaderBack = finder.castView(view, R.id.header_back_iv, "field 'mHeaderBack'");
    view = finder.findRequiredView(source, R.id.header_end_tv, "field 'mHeaderEnd'");
    target.mHeaderEnd = finder.castView(view, R.id.header_end_tv, "field 'mHeaderEnd'");
    view = finder.findRequiredView(source, R.id.face_3d_camera, "field 'mFace3DCamera'");
    target.mFace3DCamera = finder.castView(view, R.id.face_3d_camera, "field 'mFace3DCamera'");
    view = finder.findRequiredView(source, R.id.face_id_anim_view, "field 'mFaceIdAnimView'");
    target.mFaceIdAnimView = finder.castView(view, R.id.face_id_anim_view, "field 'mFaceIdAnimView'");
    view = finder.findRequiredView(source, R.id.face_scan_corners_rl, "field 'mFaceScanCornersRl'");
    target.mFaceScanCornersRl = finder.castView(view, R.id.face_scan_corners_rl, "field 'mFaceScanCornersRl'");
    view = finder.findRequiredView(source, R.id.face_scan_center_notice_tv, "field 'mFaceScanCenterNoticeTv'");
    target.mFaceScanCenterNoticeTv = finder.castView(view, R.id.face_scan_center_notice_tv, "field 'mFaceScanCenterNoticeTv'");
    // The bottom notice field is bound to face_scan_notice_tv, whose id lacks the word bottom.
    view = finder.findRequiredView(source, R.id.face_scan_notice_tv, "field 'mFaceScanBottomNoticeTv'");
    target.mFaceScanBottomNoticeTv = finder.castView(view, R.id.face_scan_notice_tv, "field 'mFaceScanBottomNoticeTv'");
    view = finder.findRequiredView(source, R.id.gif_face_process, "field 'mGifFaceProcess'");
    target.mGifFaceProcess = finder.castView(view, R.id.gif_face_process, "field 'mGifFaceProcess'");
  }

  /**
   * After unbind every bound field is null, so scan callbacks that still arrive would find no
   * views to update.
   */
  @Override public void unbind(T target) {
    target.mHeaderBack = null;
    target.mHeaderEnd = null;
    target.mFace3DCamera = null;
    target.mFaceIdAnimView = null;
    target.mFaceScanCornersRl = null;
    target.mFaceScanCenterNoticeTv = null;
    target.mFaceScanBottomNoticeTv = null;
    target.mGifFaceProcess = null;
  }
}
