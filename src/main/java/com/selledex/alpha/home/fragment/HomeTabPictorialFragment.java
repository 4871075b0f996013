/*
 * Shows the pictorial home tab as a two-column grid of cards with pull-to-refresh, load-more and
 * full-exposure tracking. A refresh resets pageNumber and bumps refreshGeneration before its
 * request. Each request remembers the generation it started in, so answers sent before a refresh
 * are dropped. showCards builds the adapter on the first response, clears it when page 1 is shown,
 * appends otherwise, and moves pageNumber forward afterwards. Exposure tracking starts on the
 * first layout, collects on scroll stop and on resume, and reports with the counts on pause.
 */
package com.selledex.alpha.home.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.OperationCardProvider;
import com.selledex.alpha.common.cards.QuestionCardViewProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.preload.GMRefreshLayoutListener;
import com.selledex.alpha.common.preload.RecyclerPreloadHelper;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.utils.PreciseStatistics;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class HomeTabPictorialFragment extends BaseFragment {

    private RecyclerView contentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private AlphaCardViewAdapter cardAdapter;
    private LoadingStatusViewAlpha loadingStatusView;
    private int tabType;
    private String tabName;
    private PreciseStatistics preciseStatistics;
    private GridLayoutManager gridLayoutManager;
    private String pageName;
    private int pageSize = 20;
    /**
     * Page the next request asks for. A refresh resets it to 1 before sending, and showCards moves
     * it on only after a non-empty page has been shown.
     */
    private int pageNumber = 1;
    /**
     * Incremented on each refresh; a response whose captured value differs was sent before that
     * refresh and is ignored.
     */
    private int refreshGeneration = 0;
    /**
     * Load-more and refresh counts since the last exposure report, cleared when tracking starts,
     * on resume and after each report on pause.
     */
    private int uploadCount = 0;
    private int refreshCount = 0;
    private boolean isDragging = false;
    private int scrollDy = 0;
    private RecyclerPreloadHelper preloadHelper;

    /**
     * Makes reportExposure act only once, though showCards adds a layout listener for each
     * response.
     */
    private boolean firstExposure = true;

    private List<CardBean> cards;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public void setPageName(String page_name) {
        this.pageName = page_name;
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        // Requires an arguments bundle; PAGE_NAME read here is later handed to the question card
        // provider.
        PAGE_NAME = getArguments().getString("page_name");
        BUSINESS_ID = getArguments().getString("business_id");
        REFERRER = getArguments().getString("referrer");
        REFERRER_ID = getArguments().getString("referrer_id");
    }

    @Override
    public void initialize() {
        // The tab name is fixed rather than taken from tabType, and is used in events, card
        // providers and exposure params.
        tabName = "pictorial";
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.home_fragment_srl_view);
        contentRecyclerView = (RecyclerView) findViewById(R.id.home_fragment_rv_content);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        // Two columns in aligned rows, unlike the staggered layout of the other home tab.
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        contentRecyclerView.setLayoutManager(gridLayoutManager);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        preloadHelper = new RecyclerPreloadHelper(contentRecyclerView);
        refreshLayout.setOnRefreshLoadMoreListener(new GMRefreshLayoutListener(preloadHelper,refreshLayout) {
            // Load-more logs and counts the action, then requests the current pageNumber.
            @Override
            public void loadData(@NonNull RefreshLayout refreshLayout) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("page_name", "home");
                properties.put("tab_name", tabName);
                StatisticsSDK.onEvent("upload_page", properties);
                uploadCount++;
                HomeTabPictorialFragment.this.loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("page_name", "home");
                properties.put("tab_name", tabName);
                StatisticsSDK.onEvent("refresh_page", properties);
                refreshCount++;
                // Page and generation change before the request, so the refresh asks for page 1
                // and any request still in flight becomes stale.
                pageNumber = 1;
                refreshGeneration++;
                HomeTabPictorialFragment.this.loadData();
            }
        });

        // Retry reuses loadData with the current pageNumber; the first load, right after this,
        // requests page 1 at generation 0.
        loadingStatusView.setCallback(() -> loadData());

        // loading
        loadData();
        //完全曝光统计
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On stop, exposures are collected with the drag flag and last delta; settling
                // sets isDragging, which nothing here clears.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当前状态为停止滑动
                    if (preciseStatistics != null) {
                        preciseStatistics.collectExposure(isDragging, scrollDy, false);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isDragging = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only records the delta; this tab has no scroll callback for its host.
                scrollDy = dy;
            }
        });

        contentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Same span rule as the other home tab. Index 0 gets 16dp at the left edge and 8dp
                // toward the middle, index 1 the mirror, so the gap is 16dp, with 24dp below each
                // card.
                int spanIndex = layoutParams.getSpanIndex();
                // 左边
                if(spanIndex%2 == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16f);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8f);
                }
                // 右边
                else {
                    outRect.right = ScreenUtils.dipToPixelsRounded(16f);
                    outRect.left = ScreenUtils.dipToPixelsRounded(8f);
                }
                // 底部
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24f);
            }
        });
    }

    private void loadData() {
        // Captured now so the callback can tell whether a refresh happened while this request was
        // in flight. Example: a load-more for page 3 is sent at generation 0, then a refresh makes
        // it 1 and asks for page 1. When the page 3 answer arrives, 0 != 1, so it is not appended
        // after the new page 1.
        final int generation = refreshGeneration;
        ApiService.getApi().getPictorialPage(pageNumber, pageSize).enqueue(new BusinessCallback<HomeTabBean>(0) {

            @Override
            public void onSuccess(int status, HomeTabBean data, GMResponse<HomeTabBean> originResponse) {
                if (generation != refreshGeneration) {
                    return;
                }
                showCards(data);
            }

            @Override
            public void onError(int status, int code, String msg) {
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int status, Call call) {
                super.onComplete(status, call);
                preloadHelper.finishRefreshOrLoad(refreshLayout);
            }
        });
    }


    /**
     * Null or card-less data shows the failure view, and an empty page 1 shows the empty view.
     * Otherwise the cards are converted and displayed, and the page advances only when at least
     * one card came back.
     */
    private void showCards(HomeTabBean homeTabBean) {
        if (homeTabBean == null || homeTabBean.cards == null) {
            loadingStatusView.loadFailed();
            return;
        }

        // pageNumber is 1 only for the first load or right after a refresh, since it moves only at
        // the end of a non-empty call.
        if (homeTabBean.cards.size() == 0 && pageNumber == 1) {
            loadingStatusView.loadEmptyData();
            return;
        }

        cards = DataConverter.convert(homeTabBean.cards);

        // The first response creates the adapter with providers for view types 2 and 3 and sets it
        // straight on the list, with no header wrapper.
        if (cardAdapter == null) {
            cardAdapter = new AlphaCardViewAdapter(mContext, cards);
            cardAdapter.addViewProvider(2, new OperationCardProvider().setTabName(tabName))
                    .addViewProvider(3, new QuestionCardViewProvider().setTabName(tabName).setPageName(PAGE_NAME));

            contentRecyclerView.setAdapter(cardAdapter);
        } else {
            // Page 1 means a refresh, so old cards are replaced; other pages are appended.
            // Example: after a refresh, 20 cards on page 1 clear the list, are added, and
            // pageNumber becomes 2.
            if (pageNumber == 1) {
                cardAdapter.clearData();
            }
            cardAdapter.addData(cards);
        }

        contentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> reportExposure());

        loadingStatusView.loadSuccess();
        // An empty later page leaves pageNumber unchanged, so the next load-more requests that
        // page again.
        if (homeTabBean.cards.size() > 0) {
            pageNumber ++;
        }
    }


    private void reportExposure() {
        if (firstExposure) {
            firstExposure = false;
            if (preciseStatistics == null) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("page_name", pageName);
                properties.put("tab_name", tabName);
                properties.put("is_exposure", "1");
                properties.put("referrer", "");
                properties.put("referrer_id", "");
                properties.put("business_id", "");
                //完全曝光统计
                preciseStatistics = new PreciseStatistics().setLinearLayoutManager(gridLayoutManager).setAdapter(cardAdapter).setParams(properties);
                uploadCount = 0;
                refreshCount = 0;
                preciseStatistics.collectExposure(isDragging, scrollDy, true);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (preciseStatistics != null) {
            uploadCount = 0;
            refreshCount = 0;
            preciseStatistics.collectExposure(isDragging, scrollDy, true);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (preciseStatistics != null) {
            // Reports under "page_precise_exposure" with the counts since the last reset, then
            // clears them.
            preciseStatistics.reportExposure(uploadCount, refreshCount, "page_precise_exposure");
            uploadCount = 0;
            refreshCount = 0;
        }
    }

    /**
     * Does nothing before initialize. Otherwise it jumps to the top and auto-refreshes through
     * onRefresh, which resets the page and the generation.
     */
    public void scrollToTop() {
        if (contentRecyclerView == null) {
            return;
        }
        contentRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_home_tab;
    }
}
