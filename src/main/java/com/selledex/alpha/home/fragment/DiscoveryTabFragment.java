/*
 * Shows a paged discovery feed: each request asks getDiscover for one page of 8 cards, and the
 * cards fill a vertical list. The page field is the next page to fetch. Pull-to-refresh and the
 * reload button reset it to 1 so the response replaces the list. Load-more fetches the current
 * value, which advances only after a response has been shown. showData decides between silent
 * drop, failure view, empty view, replace and append. After every second shown page it posts
 * EventMessage 21 on EventBus. Tapping a topic in a card logs a statistics event and opens
 * TopicDetailActivity with that topic id.
 */
package com.selledex.alpha.home.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.preload.GMRefreshLayoutListener;
import com.selledex.alpha.common.preload.PreLoadHelper;
import com.selledex.alpha.common.preload.RecyclerPreloadHelper;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.adapter.HomeDiscoveryPicAdapter;
import com.selledex.alpha.home.bean.HomeDiscoverBean;
import com.selledex.alpha.topic.ui.TopicDetailActivity;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryTabFragment extends BaseFragment {

    /**
     * Package-private and assigned in initialize from the inflated layout, so they are null before
     * initialize runs.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LoadingStatusViewAlpha loadingStatusView;

    private HomeDiscoveryPicAdapter picAdapter;
    private PreLoadHelper preLoadHelper;
    /**
     * Next page to request, starting at 1; refresh, load-more, reload and showData all read or
     * change it.
     */
    private int page = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_discovery_tab;
    }

    @Override
    public void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        // Recycler View
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The base implementation zeroes outRect, so only the bottom gap set next remains.
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a bottom gap of 1.6 dp converted to pixels.
                outRect.bottom = ScreenUtils.dipToPixelsRounded(1.6f);
            }
        });

        // PreLoad
        preLoadHelper = new RecyclerPreloadHelper(recyclerView);

        // Refresh
        refreshLayout.setOnRefreshLoadMoreListener(new GMRefreshLayoutListener(preLoadHelper, refreshLayout) {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page before the request makes showData treat the response as page 1
                // and replace the list.
                page = 1;
                // Qualified because the inner listener declares its own loadData(RefreshLayout),
                // which hides the fragment's loadData() for unqualified calls.
                DiscoveryTabFragment.this.loadData();
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("page_name", "page_discovery");
                mapParams.put("tab_name", "explore_photo");
                mapParams.put("sub_tab_name", "recommend");
                StatisticsSDK.onEvent("refresh_page", mapParams);
            }

            @Override
            public void loadData(@NonNull RefreshLayout refreshLayout) {
                // page is not changed here; the last successful showData already advanced it to
                // the next page.
                DiscoveryTabFragment.this.loadData();
                Map<String, Object> mapParams = new HashMap<>();
                mapParams.put("page_name", "page_discovery");
                mapParams.put("tab_name", "explore_photo");
                mapParams.put("sub_tab_name", "recommend");
                StatisticsSDK.onEvent("upload_page", mapParams);
            }
        });

        // Loading Status View
        loadingStatusView.setCallback(new LoadingStatusViewAlpha.LoadingCallback() {
            @Override
            public void clickReLoading() {
                // Retrying from the failure view restarts at page 1 rather than repeating a later
                // page.
                page = 1;
                loadData();
            }
        });

        // Initial load with page still 1, which creates the adapter on success.
        loadData();
    }


    /**
     * load data
     */
    private void loadData() {
        // Page size is fixed at 8. Both outcomes call finishRefreshOrLoad, so the refresh or
        // load-more indicator ends whatever the result.
        ApiService.getApi().getDiscover(page, 8).enqueue(new BusinessCallback<HomeDiscoverBean>(0) {
            @Override
            public void onSuccess(int code, HomeDiscoverBean data, GMResponse<HomeDiscoverBean> response) {
                showData(data);
                preLoadHelper.finishRefreshOrLoad(refreshLayout);
            }

            @Override
            public void onError(int code, int httpStatusCode, String error) {
                // The failure view is shown even during load-more; page stays unchanged, so the
                // next attempt asks for the same page.
                loadingStatusView.loadFailed();
                preLoadHelper.finishRefreshOrLoad(refreshLayout);
            }
        });

    }

    /**
     * show data
     */
    private void showData(HomeDiscoverBean data) {
        // While preLoadHelper.loading is set, a null result or an empty first page is dropped
        // silently and the current list stays. Otherwise null data shows the failure view and an
        // empty first page shows the empty view. An empty later page is not rejected: for example,
        // page 3 with no cards appends nothing and page still becomes 4.
        if (preLoadHelper.loading) {
            if (data == null
                    || ((data.cards == null || data.cards.size() == 0) && page == 1)) {
                return;
            }
        } else {
            if (data == null) {
                loadingStatusView.loadFailed();
                return;
            }
            if ((data.cards == null || data.cards.size() == 0) && page == 1) {
                loadingStatusView.loadEmptyData();
                return;
            }
        }

        // On the first page the adapter is created once and afterwards cleared and refilled; later
        // pages append.
        if (page == 1) {
            if (picAdapter == null) {
                setupAdapter(data);
            } else {
                picAdapter.clearData();
                picAdapter.addData(data.cards);
            }
        } else {
            // picAdapter is set here because page only exceeds 1 after a first-page showData has
            // created it.
            picAdapter.addData(data.cards);
        }
        loadingStatusView.loadSuccess();
        // Advances only after data was shown, so page always points at the next unfetched page.
        page++;

        // page - 1 is the page just shown, so the event goes out after even pages: after page 2,
        // page becomes 3 and (3 - 1) % 2 == 0 posts; after page 1, 1 % 2 does not.
        if ((page - 1) % 2 == 0) {
            EventBus.getDefault().post(new EventMessage(21, ""));
        }
    }

    private void setupAdapter(HomeDiscoverBean data) {
        // The adapter starts from the first page's card list; later pages go through addData.
        picAdapter = new HomeDiscoveryPicAdapter(mContext, data.cards);
        recyclerView.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new HomeDiscoveryPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int rowIndex, int colIndex) {
                // rowIndex selects the card in the adapter's list and colIndex the topic inside
                // that card.
                String topic_id = ((HomeDiscoverBean.CardsBean) picAdapter.mBeans.get(rowIndex)).topics.get(colIndex).topic_id;
                Map<String, Object> statistics_params = new HashMap();
                statistics_params.put("page_name", "page_discovery");
                statistics_params.put("tab_name", "explore_photo");
                statistics_params.put("sub_tab_name", "recommend");
                statistics_params.put("card_id", topic_id);
                StatisticsSDK.onEvent("page_discovery_click_card", statistics_params);
                startActivity(new Intent(getContext(), TopicDetailActivity.class)
                        .putExtra("topic_id", topic_id));
            }
        });
    }
}
