/*
 * Connects the title-bar views of CommonWebViewActivity to the activity. bind looks up each view
 * by resource id in the given source, casts it into the matching target field, and sends clicks on
 * five of those views to one shared target.onClick method. unbind clears the seven fields that
 * bind filled, so it belongs after bind, once the views are no longer needed. If any id is missing
 * from source, the finder fails the bind, and the quoted text names the field or method that
 * required it.
 */
package com.selledex.alpha.common.webview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class CommonWebViewActivity$$ViewBinder<T extends CommonWebViewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // This one variable is reused for each clickable view, so the listener goes on the same
        // instance that was stored in the field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.title_bar_img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = finder.castView(view, R.id.title_bar_img_back, "field 'imgBack'");
        // The debouncing listener swallows rapid repeat taps. Because every button calls the same
        // onClick, the target has to tell them apart by the id of p0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The title is only stored in a field and gets no click handler.
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.title_bar_tv_title, "field 'tvTitle'"), R.id.title_bar_tv_title, "field 'tvTitle'");

        view = (View) finder.findRequiredView(source, R.id.title_bar_img_share, "field 'imgShare' and method 'onClick'");
        target.imgShare = finder.castView(view, R.id.title_bar_img_share, "field 'imgShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.title_bar_tv_button, "field 'tvRightBtn' and method 'onClick'");
        target.tvRightBtn = finder.castView(view, R.id.title_bar_tv_button, "field 'tvRightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.title_bar_img_button, "field 'imgRightBtn' and method 'onClick'");
        target.imgRightBtn = finder.castView(view, R.id.title_bar_img_button, "field 'imgRightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The divider is kept as a plain View, so it is not cast.
        target.titleBarDivider = (View) finder.findRequiredView(source, R.id.commen_webview_shadow, "field 'titleBarDivider'");
        target.titleBarVarietyHybrid = finder.castView((View) finder.findRequiredView(source, R.id.common_webview_title_bar, "field 'titleBarVarietyHybrid'"), R.id.common_webview_title_bar, "field 'titleBarVarietyHybrid'");
        // The follow button has a click handler but no field, so unbind has nothing to clear for
        // it.
        view = (View) finder.findRequiredView(source, R.id.title_bar_follow, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only the activity's references are dropped here; the click listeners stay attached to
        // the views.
        target.imgBack = null;
        target.tvTitle = null;
        target.imgShare = null;
        target.tvRightBtn = null;
        target.imgRightBtn = null;
        target.titleBarDivider = null;
        target.titleBarVarietyHybrid = null;
    }

}
