/*
 * Connects TagChooseActivity's view fields to the views in its layout, and sends clicks on three
 * views to the activity's onClickView. bind finds each required view by id, casts it to the
 * field's type and assigns it. The same bind call attaches debounced click listeners to the delete
 * icon, the left title-bar button and the create-tag button. unbind nulls the eleven fields again
 * but leaves the click listeners on the views.
 */
package com.selledex.alpha.tag.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TagChooseActivity$$ViewBinder<T extends TagChooseActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup passes a description naming the field or method, which ButterKnife puts into the
     * error it raises when the view is missing or has the wrong type. Every view here is required,
     * so a layout without one of these ids fails when the activity binds.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.etContent = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'etContent'"), R.id.titlebarSearch_et_content, "field 'etContent'"));
        // The delete icon is both a field and a click target, so its view is found once and reused
        // for the cast and for the listener.
        View view = (View) finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "field 'ivContentDelete' and method 'onClickView'");
        target.ivContentDelete = ((ImageView) finder.castView(view, R.id.titlebarSearch_iv_delete, "field 'ivContentDelete'"));
        // The debouncing listener ignores a quick repeat tap, so one burst of taps calls
        // onClickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        target.slidingTabLayout = ((SlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_stl_tabs, "field 'slidingTabLayout'"), R.id.tag_choose_stl_tabs, "field 'slidingTabLayout'"));
        target.viewPager = ((ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_vp, "field 'viewPager'"), R.id.tag_choose_vp, "field 'viewPager'"));
        target.rlSearchView = ((RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_rl_search_view, "field 'rlSearchView'"), R.id.tag_choose_rl_search_view, "field 'rlSearchView'"));
        target.refreshLayout = ((SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_srl_search_view, "field 'refreshLayout'"), R.id.tag_choose_srl_search_view, "field 'refreshLayout'"));
        target.llCreateTagView = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_ll_create_tag, "field 'llCreateTagView'"), R.id.tag_choose_ll_create_tag, "field 'llCreateTagView'"));
        target.tvTagTop = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_create_tag_top, "field 'tvTagTop'"), R.id.tag_choose_create_tag_top, "field 'tvTagTop'"));
        target.tvTagBottom = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_create_tag_bottom, "field 'tvTagBottom'"), R.id.tag_choose_create_tag_bottom, "field 'tvTagBottom'"));
        target.rvSearch = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.tag_choose_ll_search_rv, "field 'rvSearch'"), R.id.tag_choose_ll_search_rv, "field 'rvSearch'"));
        // The loading status view uses a shared id without the tag_choose prefix, so the activity
        // layout must include a view with that id.
        target.loadingStatusView = ((LoadingStatusViewAlpha) finder.castView((View) finder.findRequiredView(source, R.id.loading_status_view, "field 'loadingStatusView'"), R.id.loading_status_view, "field 'loadingStatusView'"));
        ((View) finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "method 'onClickView'")).setOnClickListener(new DebouncingOnClickListener() {

            // The left title-bar button has no field. Only its click is wired, and onClickView
            // finishes the activity for it.
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tag_choose_create_tag, "method 'onClickView'")).setOnClickListener(new DebouncingOnClickListener() {

            // The create-tag button also has no field. Its click reaches onClickView, which logs
            // an event and sends the create request.
            @Override
            public void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
    }

    /**
     * Only the fields are cleared here. The listeners set in bind stay on the views and still hold
     * a reference to target.
     */
    @Override
    public void unbind(T target) {
        target.etContent = null;
        target.ivContentDelete = null;
        target.slidingTabLayout = null;
        target.viewPager = null;
        target.rlSearchView = null;
        target.refreshLayout = null;
        target.llCreateTagView = null;
        target.tvTagTop = null;
        target.tvTagBottom = null;
        target.rvSearch = null;
        target.loadingStatusView = null;
    }
}
