/*
 * Connects six views of the skin texture activity's layout to its fields by resource id. It routes
 * clicks on the back icon and the end text to the activity's onViewClicked(View), passing the
 * clicked view so the handler can branch on its id. unbind clears the same six fields, dropping
 * the activity's references to the views.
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

public class SkinTextureActivity$$ViewBinder<T extends com.selledex.alpha.face.view.SkinTextureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error that names the quoted field and method if the id is
        // absent, so every id used here must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.header_back_iv, "field 'headerBackIv' and method 'onViewClicked'");
        target.headerBackIv = finder.castView(view, R.id.header_back_iv, "field 'headerBackIv'");
        // The debouncing listener suppresses repeated clicks that arrive in quick succession
        // before passing the view on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.header_title_tv, "field 'headerTitleTv'");
        target.headerTitleTv = finder.castView(view, R.id.header_title_tv, "field 'headerTitleTv'");
        view = finder.findRequiredView(source, R.id.header_end_tv, "field 'headerEndTv' and method 'onViewClicked'");
        target.headerEndTv = finder.castView(view, R.id.header_end_tv, "field 'headerEndTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.header_end_iv, "field 'headerEndIv'");
        target.headerEndIv = finder.castView(view, R.id.header_end_iv, "field 'headerEndIv'");
        view = finder.findRequiredView(source, R.id.scan_texture_web, "field 'scanTextureWeb'");
        target.scanTextureWeb = finder.castView(view, R.id.scan_texture_web, "field 'scanTextureWeb'");
        view = finder.findRequiredView(source, R.id.my_face_detail_rl, "field 'myFaceDetailRl'");
        target.myFaceDetailRl = finder.castView(view, R.id.my_face_detail_rl, "field 'myFaceDetailRl'");
    }

    @Override
    public void unbind(T target) {
        // The fields nulled here are the same set that bind assigns, so a field added to bind
        // needs a matching line here.
        target.headerBackIv = null;
        target.headerTitleTv = null;
        target.headerEndTv = null;
        target.headerEndIv = null;
        target.scanTextureWeb = null;
        target.myFaceDetailRl = null;
    }
}
