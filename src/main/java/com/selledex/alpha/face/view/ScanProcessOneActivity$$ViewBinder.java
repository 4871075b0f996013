/*
 * Binds the views of a ScanProcessOneActivity layout to its fields and wires their clicks, then
 * clears those fields on unbind. bind looks up each view by id through the finder, casts it to the
 * field's type and stores it on the target. The back icon and the right title both send their
 * clicks to target.onViewClicked. The description strings passed with each lookup name the field,
 * so a missing view or wrong type can be reported against it.
 */
package com.selledex.alpha.face.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.view.FaceIdAnimView;

import pl.droidsonroids.gif.GifImageView;

public class ScanProcessOneActivity$$ViewBinder<T extends ScanProcessOneActivity>
    implements ButterKnife.ViewBinder<T> {

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The view variable holds the back icon here and is reassigned to the right title below,
        // so each listener is attached to the view fetched just before it.
        View view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // Butterknife's debouncing listener drops clicks that follow another too quickly, so a
        // rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.txvCamera = (TextureView) finder.castView(
                (View) finder.findRequiredView(source, R.id.txv_camera, "field 'txvCamera'"), R.id.txv_camera, "field 'txvCamera'");
        target.mViewShowScan = (FaceIdAnimView) finder.castView(
                (View) finder.findRequiredView(source, R.id.view_show_scan, "field 'mViewShowScan'"), R.id.view_show_scan, "field 'mViewShowScan'");
        target.faceScanCenterNoticeTv = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.face_scan_center_notice_tv, "field 'faceScanCenterNoticeTv'"), R.id.face_scan_center_notice_tv, "field 'faceScanCenterNoticeTv'");
        target.faceScanCornersRl = (RelativeLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.face_scan_corners_rl, "field 'faceScanCornersRl'"), R.id.face_scan_corners_rl, "field 'faceScanCornersRl'");
        target.mTvNoticeGuide = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_notice_guide, "field 'mTvNoticeGuide'"), R.id.tv_notice_guide, "field 'mTvNoticeGuide'");
        target.gifFaceProcess = (GifImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.gif_face_process, "field 'gifFaceProcess'"), R.id.gif_face_process, "field 'gifFaceProcess'");
        view = (View) finder.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onViewClicked'");
        target.tvRightTitle = (TextView) finder.castView(view, R.id.tv_right_title, "field 'tvRightTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // view7 is stored without a cast because its field is a plain View.
        target.view7 = (View) finder.findRequiredView(source, R.id.view7, "field 'view7'");
    }

    /**
     * Clears the same nine fields that bind set; the click listeners stay on the views themselves.
     */
    public void unbind(T target) {
        target.ivBack = null;
        target.txvCamera = null;
        target.mViewShowScan = null;
        target.faceScanCenterNoticeTv = null;
        target.faceScanCornersRl = null;
        target.mTvNoticeGuide = null;
        target.gifFaceProcess = null;
        target.tvRightTitle = null;
        target.view7 = null;
    }
}
