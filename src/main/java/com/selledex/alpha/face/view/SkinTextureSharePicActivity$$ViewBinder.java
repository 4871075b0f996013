/*
 * Binds the same six view ids to the share-picture activity's fields. Only the back icon is wired
 * to a click handler, the argument-free onViewClicked(); the end text is bound as a field but gets
 * no listener. unbind nulls all six fields again.
 */
package com.selledex.alpha.face.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class SkinTextureSharePicActivity$$ViewBinder<T extends com.selledex.alpha.face.view.SkinTextureSharePicActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the quoted description, so this activity's
        // layout must provide all six ids.
        view = finder.findRequiredView(source, R.id.header_back_iv, "field 'headerBackIv' and method 'onViewClicked'");
        target.headerBackIv = finder.castView(view, R.id.header_back_iv, "field 'headerBackIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no view because the back icon is the only click target this
                // binder wires.
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.header_title_tv, "field 'headerTitleTv'");
        target.headerTitleTv = finder.castView(view, R.id.header_title_tv, "field 'headerTitleTv'");
        view = finder.findRequiredView(source, R.id.header_end_tv, "field 'headerEndTv'");
        target.headerEndTv = finder.castView(view, R.id.header_end_tv, "field 'headerEndTv'");
        view = finder.findRequiredView(source, R.id.header_end_iv, "field 'headerEndIv'");
        target.headerEndIv = finder.castView(view, R.id.header_end_iv, "field 'headerEndIv'");
        view = finder.findRequiredView(source, R.id.scan_texture_web, "field 'scanTextureWeb'");
        target.scanTextureWeb = finder.castView(view, R.id.scan_texture_web, "field 'scanTextureWeb'");
        view = finder.findRequiredView(source, R.id.my_face_detail_rl, "field 'myFaceDetailRl'");
        target.myFaceDetailRl = finder.castView(view, R.id.my_face_detail_rl, "field 'myFaceDetailRl'");
    }

    @Override
    public void unbind(T target) {
        // The nulled fields mirror the ones bind assigns, one line per field.
        target.headerBackIv = null;
        target.headerTitleTv = null;
        target.headerEndTv = null;
        target.headerEndIv = null;
        target.scanTextureWeb = null;
        target.myFaceDetailRl = null;
    }
}
