/*
 * Attaches a PickSearchResultActivity to its layout views. bind finds each required view by id
 * under source, casts it to the type of its field and stores it on the target. Clicks on the clear
 * icon, the back button and the search button go through debounced listeners to target.onClick.
 * unbind clears the five view fields and leaves the listeners attached.
 */
package com.selledex.alpha.pick.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PickSearchResultActivity$$ViewBinder<T extends PickSearchResultActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.etContent = finder.castView((View) finder
                .findRequiredView(source, R.id.pick_search_et_content, "field 'etContent'"),
                R.id.pick_search_et_content, "field 'etContent'");
        // The clear icon is both a field and a click target, so one lookup serves both: the same
        // view is cast into ivClearContent and then given the listener.
        View view = (View) finder
                .findRequiredView(source, R.id.pick_search_iv_clear_content,
                        "field 'ivClearContent' and method 'onClick'");
        target.ivClearContent = finder
                .castView(view, R.id.pick_search_iv_clear_content, "field 'ivClearContent'");
        // A click that comes right after a handled one is dropped, so a quick double tap clears
        // the text only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rvContent = finder.castView((View) finder
                .findRequiredView(source, R.id.pick_search_rv_content, "field 'rvContent'"),
                R.id.pick_search_rv_content, "field 'rvContent'");
        // The field is cast to SmartRefreshLayout, so the view with this id must be of that type
        // or the cast fails.
        target.smartRefreshLayout = finder
                .castView((View) finder.findRequiredView(source, R.id.pick_search_refresh_layout,
                        "field 'smartRefreshLayout'"), R.id.pick_search_refresh_layout,
                        "field 'smartRefreshLayout'");
        target.loadingStatusView = finder
                .castView((View) finder.findRequiredView(source, R.id.loading_status_view,
                        "field 'loadingStatusView'"),
                        R.id.loading_status_view, "field 'loadingStatusView'");
        // Back and search are bound only for their clicks, so they need no field and reuse the
        // local variable.
        view = (View) finder.findRequiredView(source, R.id.pick_search_iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder
                .findRequiredView(source, R.id.pick_search_tv_search, "method 'onClick'");
        // A quick double tap on search is debounced here too, so it starts only one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The listeners stay on the views; only the field references are cleared, and the target must
     * not read them afterwards.
     */
    @Override
    public void unbind(T target) {
        target.etContent = null;
        target.ivClearContent = null;
        target.rvContent = null;
        target.smartRefreshLayout = null;
        target.loadingStatusView = null;
    }
}
