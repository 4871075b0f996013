/*
 * Binds the header, animation and start-button views of a StartFace3DScanActivity layout to its
 * fields, and clears them on unbind. Each view is found by id through the finder and cast to its
 * field's type. No click handlers are attached here; the activity sets its own listeners in
 * bindListeners.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selledex.alpha.R;

import pl.droidsonroids.gif.GifImageView;

public class StartFace3DScanActivity$$ViewBinder<T extends StartFace3DScanActivity>
    implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so a layout missing any of these five ids cannot bind.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mHeaderBack = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_back_iv, "field 'mHeaderBack'"), R.id.header_back_iv, "field 'mHeaderBack'");
        target.mHeaderTitle = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_title_tv, "field 'mHeaderTitle'"), R.id.header_title_tv, "field 'mHeaderTitle'");
        target.mHeaderEnd = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.header_end_tv, "field 'mHeaderEnd'"), R.id.header_end_tv, "field 'mHeaderEnd'");
        target.mGifImageView = (GifImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.face_scan_corner_giv, "field 'mGifImageView'"), R.id.face_scan_corner_giv, "field 'mGifImageView'");
        target.mStartScanFace = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.start_scan_face, "field 'mStartScanFace'"), R.id.start_scan_face, "field 'mStartScanFace'");
    }

    /**
     * Nulls all five bound fields so the activity keeps no view references afterwards.
     */
    public void unbind(T target) {
        target.mHeaderBack = null;
        target.mHeaderTitle = null;
        target.mHeaderEnd = null;
        target.mGifImageView = null;
        target.mStartScanFace = null;
    }
}
