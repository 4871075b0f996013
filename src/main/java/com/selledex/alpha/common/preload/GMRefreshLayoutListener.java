/*
 * Bridges scroll preloading and the refresh layout's pull-up load-more into one abstract loadData
 * call, using the helper's public loading flag as a shared lock. Both paths set the flag before
 * calling loadData. The helper's finishRefreshOrLoad clears it, and until then repeated triggers
 * return early.
 */
package com.selledex.alpha.common.preload;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 主要用于 {@link RefreshLayout} 的加载更多
 */
public abstract class GMRefreshLayoutListener implements OnPreloadDataListener, OnRefreshLoadMoreListener {

    private PreLoadHelper preLoadHelper;
    private RefreshLayout refreshLayout;

    public GMRefreshLayoutListener(PreLoadHelper preLoadHelper, RefreshLayout refreshLayout) {
        this.preLoadHelper = preLoadHelper;
        this.refreshLayout = refreshLayout;
        // Registering here routes the helper's preload() into onPreload.
        this.preLoadHelper.setListener(this);
    }

    @Override
    public final void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (preLoadHelper.loading) return;
        preLoadHelper.loading = true;
        loadData(refreshlayout);
    }

    public abstract void loadData(@NonNull RefreshLayout refreshlayout);

    @Override
    public final void onPreload() {
        if (preLoadHelper.loading) return;
        RefreshState state = refreshLayout.getState();
        // A load or refresh the layout is already showing takes precedence, so the preload is
        // dropped without calling loadData.
        if (state == RefreshState.Loading || state == RefreshState.Refreshing) {
            preLoadHelper.loading = false;
        } else {
            preLoadHelper.loading = true;
            loadData(refreshLayout);
        }
    }
}
