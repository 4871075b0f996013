/*
 * Shows a paged list of groups in a RecyclerView with pull-to-refresh and load-more. The data
 * comes through GroupPersenter, which calls back into this fragment through the GroupView methods.
 * The page field is shared state: the refresh and load-more handlers set it before each request,
 * and the callbacks read it to decide whether to replace or append the list and which indicator to
 * stop. Each refresh or load-more also sends a statistics event tagged with the tab.
 */
package com.selledex.alpha.group.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.group.adapter.RecomendAdapter;
import com.selledex.alpha.home.creatgroup.bean.GroupBean;
import com.selledex.statistics.StatisticsSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowFragment extends BaseFragment implements LoadingStatusViewAlpha.LoadingCallback, GroupView, OnRefreshLoadMoreListener {

    RecyclerView recyclerView;

    LoadingStatusViewAlpha loadingStatusView;

    public SmartRefreshLayout refreshLayout;
    private RecomendAdapter adapter;

    private int page = 1;
    private List<GroupBean.GBean> groups = new ArrayList<>();
    private GroupPersenter presenter;
    /**
     * Defaults to 2, and setTabType must run before initialize to affect the adapter and the first
     * request. A value of 1 is reported to statistics as the recommend tab, and any other value as
     * attention.
     */
    private int tabType = 2;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.rl);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.group_detail_srl);
        loadingStatusView.setVisibility(View.VISIBLE);
        // The adapter is given this same list object, so the changes showGroups makes reach it
        // through notifyDataSetChanged alone.
        groups.clear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecomendAdapter(getActivity(), groups);
        adapter.setTabType(tabType);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        loadingStatusView.setCallback(this);
        presenter = new GroupPersenter(getActivity(), this);
        presenter.loadGroups(tabType, page);
    }


    @Override
    public int loadLayoutId() {
        return R.layout.recommend_fragment_layout;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request, so the response is seen with page above 1: it is appended
        // and ends the load-more indicator.
        page += 1;
        presenter.loadGroups(tabType, page);
        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put("page_name", "page_discovery");
        pageMap.put("tab_name", "group_home");
        if (tabType == 1)
            pageMap.put("sub_tab_name", "recommend");
        else
            pageMap.put("sub_tab_name", "attention");
        StatisticsSDK.onEvent("upload_page", pageMap);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Back to 1 so showGroups clears the old items and finishRefreshing stops the refresh
        // indicator rather than load-more.
        page = 1;
        presenter.loadGroups(tabType, page);
        HashMap<String, Object> pageMap = new HashMap<>();
        pageMap.put("page_name", "page_discovery");
        pageMap.put("tab_name", "group_home");
        if (tabType == 1)
            pageMap.put("sub_tab_name", "recommend");
        else
            pageMap.put("sub_tab_name", "attention");
        StatisticsSDK.onEvent("refresh_page", pageMap);
    }


    @Override
    public void showGroups(GroupBean groupBean) {
        // The first page replaces the list. After a refresh, page is 1 and the old items are
        // dropped, while a response for page 3 adds to the end.
        if (page == 1) {
            groups.clear();
            adapter.notifyDataSetChanged();
        }
        // A null groups field adds nothing to the list.
        if (groupBean.groups != null) {
            groups.addAll(groupBean.groups);
            adapter.notifyDataSetChanged();
        }
        // Also reached when a first page comes back with no groups, so the empty state shows
        // instead of a blank list.
        if (groups == null || groups.size() == 0) {
            loadingStatusView.loadEmptyData();
        }
    }

    @Override
    public void hideLoading() {
        loadingStatusView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefreshing() {
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showLoadFailed() {
        loadingStatusView.loadFailed();
    }

    @Override
    public void clickReLoading() {
        // Retries the same page that was last requested.
        presenter.loadGroups(tabType, page);
    }
}
