/*
 * Wires the search activity's layout views into its fields and routes their clicks. bind looks up
 * each view by resource id under source, casts it to the field's type and stores it on target. The
 * back button, clear button and selection counter also get a debounced listener that forwards to
 * onViewClicked, which tells them apart by view id. unbind drops the field references again.
 */
package com.selledex.alpha.group.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selledex.alpha.R;

public class SearchCosmeticActivity$$ViewBinder<T extends SearchCosmeticActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for the three clickable views, whose found view is needed twice: once for the
        // cast into the field and once to attach the listener.
        View view;
        // findRequiredView fails if the id is absent under source, and the description string
        // names the field and method so that failure says which binding broke.
        view = finder.findRequiredView(source, R.id.titlebarSearch_iv_leftBtn, "field 'titlebarSearchIvLeftBtn' and method 'onViewClicked'");
        target.titlebarSearchIvLeftBtn = finder.castView(view, R.id.titlebarSearch_iv_leftBtn, "field 'titlebarSearchIvLeftBtn'");
        // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled
        // it, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without a click handler are found and cast in a single expression, since nothing
        // else needs the view.
        target.titlebarSearchEtContent = finder.castView(finder.findRequiredView(source, R.id.titlebarSearch_et_content, "field 'titlebarSearchEtContent'"), R.id.titlebarSearch_et_content, "field 'titlebarSearchEtContent'");
        view = finder.findRequiredView(source, R.id.titlebarSearch_iv_delete, "field 'titlebarSearchIvDelete' and method 'onViewClicked'");
        target.titlebarSearchIvDelete = finder.castView(view, R.id.titlebarSearch_iv_delete, "field 'titlebarSearchIvDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.dropDownMenu = finder.castView(finder.findRequiredView(source, R.id.dropDownMenu, "field 'dropDownMenu'"), R.id.dropDownMenu, "field 'dropDownMenu'");
        target.rvCosmeticList = finder.castView(finder.findRequiredView(source, R.id.rv_cosmetic_list, "field 'rvCosmeticList'"), R.id.rv_cosmetic_list, "field 'rvCosmeticList'");
        target.mSmartRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.smart_layout, "field 'mSmartRefreshLayout'"), R.id.smart_layout, "field 'mSmartRefreshLayout'");
        view = finder.findRequiredView(source, R.id.tv_hadSelected, "field 'mTvHadselected' and method 'onViewClicked'");
        target.mTvHadselected = finder.castView(view, R.id.tv_hadSelected, "field 'mTvHadselected'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivNoProduct = finder.castView(finder.findRequiredView(source, R.id.iv_no_product, "field 'ivNoProduct'"), R.id.iv_no_product, "field 'ivNoProduct'");
        target.tvNoProduct = finder.castView(finder.findRequiredView(source, R.id.tv_no_product, "field 'tvNoProduct'"), R.id.tv_no_product, "field 'tvNoProduct'");
    }

    @Override
    public void unbind(T target) {
        // Sets each of the nine fields that bind assigned back to null.
        target.titlebarSearchIvLeftBtn = null;
        target.titlebarSearchEtContent = null;
        target.titlebarSearchIvDelete = null;
        target.dropDownMenu = null;
        target.rvCosmeticList = null;
        target.mSmartRefreshLayout = null;
        target.mTvHadselected = null;
        target.ivNoProduct = null;
        target.tvNoProduct = null;
    }
}
