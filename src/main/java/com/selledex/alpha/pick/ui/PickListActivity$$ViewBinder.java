/*
 * Attaches a PickListActivity to its layout views. bind finds each required view by id under
 * source, casts it to the type of the matching field and stores it on the target. It then gives
 * the back button and the search bar debounced click listeners, and both forward to
 * target.onClick. unbind clears the five view fields and leaves the listeners on the views.
 */
package com.selledex.alpha.pick.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;

public class PickListActivity$$ViewBinder<T extends PickListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string passed with each id names the field or method that the id is
        // meant for, so a failed lookup can say which binding is missing.
        target.loadingStatusView = finder
                .castView((View) finder.findRequiredView(source, R.id.loading_status_view,
                        "field 'loadingStatusView'"),
                        R.id.loading_status_view, "field 'loadingStatusView'");
        target.mSlidingTabLayout = finder
                .castView((View) finder.findRequiredView(source, R.id.pick_home_stl_tabs,
                        "field 'mSlidingTabLayout'"), R.id.pick_home_stl_tabs,
                        "field 'mSlidingTabLayout'");
        target.tvTitle = finder.castView((View) finder
                .findRequiredView(source, R.id.pick_list_tv_title, "field 'tvTitle'"),
                R.id.pick_list_tv_title, "field 'tvTitle'");
        target.mViewPager = finder.castView((View) finder
                .findRequiredView(source, R.id.pick_list_vp, "field 'mViewPager'"),
                R.id.pick_list_vp, "field 'mViewPager'");
        // viewSplit is a plain View, so no cast call is needed.
        target.viewSplit = (View) finder
                .findRequiredView(source, R.id.common_view_split, "field 'viewSplit'");
        // The back button is bound only for its click, so no field keeps it, and the local
        // variable is reused for the search bar below.
        View view = (View) finder
                .findRequiredView(source, R.id.titlebarNormal_iv_leftBtn, "method 'onClick'");
        // DebouncingOnClickListener drops a click that comes right after one it has handled, so a
        // quick double tap finishes the screen or opens search only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pick_list_ll_search, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The target must not read these fields after unbind.
     */
    @Override
    public void unbind(T target) {
        target.loadingStatusView = null;
        target.mSlidingTabLayout = null;
        target.tvTitle = null;
        target.mViewPager = null;
        target.viewSplit = null;
    }
}
