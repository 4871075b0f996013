/*
 * Shows one home-feed tab as a two-column staggered card list with pull-to-refresh and load-more,
 * and tracks which cards were fully seen. initialize wires the views and listeners and starts the
 * first request. loadData sends one request at a time and passes the response to showCards, which
 * builds or updates the adapter and moves pageNumber. isRefresh, set by the refresh and load-more
 * callbacks, picks the page requested and whether cards replace or extend the list. Exposure
 * tracking starts on the first layout after cards appear, collects on scroll stop and on resume,
 * and reports with the refresh and load-more counts on pause.
 */
package com.selledex.alpha.home.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.OperationCardProvider;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.preload.GMRefreshLayoutListener;
import com.selledex.alpha.common.preload.RecyclerPreloadHelper;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.utils.PreciseStatistics;
import com.selledex.base.bean.CardBean;
import com.selledex.base.recycler.HeaderRecyclerAdapter;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class HomeTabFragment extends BaseFragment {

    private RecyclerView contentRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private AlphaCardViewAdapter cardAdapter;
    private LoadingStatusViewAlpha loadingStatusView;
    /**
     * 0 selects the "focus" tab and any other value selects "recommend"; only 1 gets the no-more
     * footer. The value is also sent as the tab parameter of every request.
     */
    private int tabType;
    private String tabName;
    private PreciseStatistics preciseStatistics;
    private StaggeredGridLayoutManager layoutManager;
    private String pageName;
    private int pageSize = 20;
    /**
     * Next page to request; starts at 1, goes back to 1 when a refresh returns data and only moves forward
     * when a page returns at least one card.
     */
    private int pageNumber = 1;
    /**
     * Load-more and refresh counts since the last exposure report; both are cleared when tracking
     * starts, on resume and after each report on pause.
     */
    private int uploadCount = 0;
    private int refreshCount = 0;
    /**
     * Set true when a scroll starts settling; nothing in this class sets it back to false.
     */
    private boolean isDragging = false;
    /**
     * Last vertical delta from onScrolled, passed to every exposure collection.
     */
    private int scrollDy = 0;
    private RecyclerPreloadHelper preloadHelper;
    /**
     * True for the first load and after pull-to-refresh, false after load-more.
     */
    private boolean isRefresh = true;
    /**
     * Makes reportExposure act only once, even though showCards adds a new layout listener on
     * every successful response.
     */
    private boolean firstExposure = true;
    private View footerView;
    private List<CardBean> cards;
    private HeaderRecyclerAdapter headerAdapter;
    /**
     * While true, loadData returns at once, so a refresh or load-more arriving mid-request sends
     * nothing; cleared in onSuccess and onError.
     */
    private boolean isLoading = false;
    /**
     * Sent as 1 with the first request only; onComplete sets it to 0 for every later request.
     */
    private int firstLoad = 1;

    private ScrollListener scrollListener;
    /**
     * Starts true so the first onScrolled call is not forwarded to scrollListener; after that
     * call, or after a failed request, every scroll is forwarded.
     */
    private boolean skipScrollCallback = true;



    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    public void setPageName(String page_name) {
        this.pageName = page_name;
    }


    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
        // Requires the fragment to be created with an arguments bundle; the four values go into
        // the base class fields.
        PAGE_NAME = getArguments().getString("page_name");
        BUSINESS_ID = getArguments().getString("business_id");
        REFERRER = getArguments().getString("referrer");
        REFERRER_ID = getArguments().getString("referrer_id");
    }

    @Override
    public void initialize() {
        // setTabType has to be called before initialize, since the tab name is fixed here from
        // tabType.
        tabName = tabType == 0 ? "focus" : "recommend";
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.home_fragment_srl_view);
        contentRecyclerView = (RecyclerView) findViewById(R.id.home_fragment_rv_content);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);

        // Inflated without a parent and attached only through headerAdapter when the recommend tab
        // runs out of cards.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.item_home_no_more_footer, null);
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(layoutManager);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        preloadHelper = new RecyclerPreloadHelper(contentRecyclerView);
        // Both callbacks log the action, bump their counter and set isRefresh before sharing
        // loadData; they still count and set the flag when loadData skips because a request is in
        // flight.
        refreshLayout.setOnRefreshLoadMoreListener(new GMRefreshLayoutListener(preloadHelper,refreshLayout) {
            @Override
            public void loadData(@NonNull RefreshLayout refreshLayout) {
                trackEvent("upload_page");
                uploadCount++;
                isRefresh = false;
                HomeTabFragment.this.loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                trackEvent("refresh_page");
                refreshCount++;
                isRefresh = true;
                HomeTabFragment.this.loadData();
            }
        });

        // Retry from the status view reuses loadData with whatever isRefresh was last set. The
        // initial load just below runs with isRefresh still true, so page 1 is requested before
        // the scroll listener and decoration are attached.
        loadingStatusView.setCallback(() -> loadData());

        // loading
        loadData();
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On stop, exposures are collected with the drag flag and last delta; the third
                // argument is false here and true on start and resume.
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
                scrollDy = dy;
                // scrollListener is optional and only receives calls once set through
                // setScrollListener.
                if (scrollListener != null && !skipScrollCallback) {
                    scrollListener.onScroll();
                }
                skipScrollCallback = false;
            }
        });

        contentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // With two spans, index 0 is the left column and 1 the right. Each column gets
                // 16dp at the screen edge and 8dp toward the middle, so the gap between columns is
                // 8 + 8 = 16dp, with 24dp below every card.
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

    /**
     * page_name is fixed to "home" here, unlike the exposure params, which use pageName.
     */
    private void trackEvent(String key) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("page_name", "home");
        properties.put("tab_name", tabName);
        StatisticsSDK.onEvent(key, properties);
    }

    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The debug flag stored in the cache is sent to the server as 1 or 0.
        boolean isDebug = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("app_release_debug", false);
        // A refresh always asks for page 1 whatever pageNumber holds; a load-more asks for
        // pageNumber, which showCards has already moved past the last page shown.
        ApiService.getApi().getHomeTabs(tabType, isRefresh ? 1 : pageNumber, pageSize, firstLoad, isDebug ? 1: 0)
                .enqueue(new BusinessCallback<HomeTabBean>(0) {

            @Override
            public void onSuccess(int status, HomeTabBean data, GMResponse<HomeTabBean> originResponse) {
                showCards(data);
                // isLoading is cleared only after showCards has updated the list and pageNumber.
                isLoading = false;
            }

            @Override
            public void onError(int status, int code, String msg) {
                loadingStatusView.loadFailed();
                isLoading = false;
                // Lets later scrolls reach scrollListener even if no onScrolled call came before
                // the failure.
                skipScrollCallback = false;
            }

            @Override
            public void onComplete(int status, Call call) {
                super.onComplete(status, call);
                preloadHelper.finishRefreshOrLoad(refreshLayout);
                firstLoad = 0;
            }
        });
    }


    /**
     * Handles a response in order. Null data shows the failure view; a refresh resets pageNumber
     * to 1; an empty first page shows the empty view; an empty later page on the recommend tab
     * adds the footer once. Otherwise the cards are converted and shown, and the page advances.
     */
    private void showCards(HomeTabBean homeTabBean) {
        if (homeTabBean == null || homeTabBean.cards == null) {
            loadingStatusView.loadFailed();
            return;
        }

        if (isRefresh) {
            pageNumber = 1;
        }

        // Checked before pageNumber moves, so 1 here means the first load, a refresh, or a
        // load-more before any page had cards returned no cards.
        if (homeTabBean.cards.size() == 0 && pageNumber == 1) {
            loadingStatusView.loadEmptyData(getResources().getString(R.string.home_now_no_more_));
            return;
        }

        // 推荐 tab 展示无更多数据 footer
        if (homeTabBean.cards.size() == 0 && tabType == 1) {
            // hasFooter keeps repeated empty pages from adding the footer twice. Returning here
            // leaves pageNumber unchanged, so the next load-more asks for the same page; on the
            // focus tab an empty later page falls through to the code below instead.
            if(!headerAdapter.hasFooter()) {
                headerAdapter.addFooter(footerView);
            }
            return;
        }

        if (homeTabBean.cards.size() > 0) {
            pageNumber ++;
        }

        // 每加载两页发送一次事件
        if((pageNumber - 1) % 2 == 0) {
            // Example: a refresh with cards moves pageNumber from 1 to 2, and (2-1)%2 is 1, so
            // nothing is posted. The next non-empty load-more moves it to 3, and (3-1)%2 is 0, so
            // sticky event 21 is posted.
            EventBus.getDefault().postSticky(new EventMessage(21, ""));
        }

        cards = DataConverter.convertNew(homeTabBean.cards, true);
        if(isRefresh) {
            // The adapter is made once, with providers for view types 0, 2 and 3, and wrapped in
            // headerAdapter so the footer can be added later; later refreshes replace its data in
            // place.
            if (cardAdapter == null) {
                cardAdapter = new AlphaCardViewAdapter(mContext, cards);
                cardAdapter.addViewProvider(0, new AnswerCardViewProvider().setTabName(tabName))
                        .addViewProvider(2, new OperationCardProvider().setTabName(tabName))
                        .addViewProvider(3, new PictorialCardProvider().setTabName(tabName));

                headerAdapter = new HeaderRecyclerAdapter(cardAdapter);
                contentRecyclerView.setAdapter(headerAdapter);
            } else {
                cardAdapter.clearData();
                cardAdapter.addData(cards);
            }
        } else {
            // Load-more appends, which needs cardAdapter to have been created by the first load or
            // a refresh.
            cardAdapter.addData(cards);
        }

        // A new listener is added for each response; reportExposure ignores every call after the
        // first.
        contentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> reportExposure());
        loadingStatusView.loadSuccess();
    }


    /**
     * Creates the PreciseStatistics tracker on the first layout after cards appear, bound to the
     * staggered layout manager and the card adapter. It then clears the counts and collects the
     * first exposure. Referrer fields are sent empty.
     */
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
                preciseStatistics = new PreciseStatistics().setStaggeredLayoutManager(layoutManager).setAdapter(cardAdapter).setParams(properties);
                uploadCount = 0;
                refreshCount = 0;
                preciseStatistics.collectExposure(isDragging, scrollDy, true);
            }
        }
    }


    /**
     * Restarts collection when the page returns and clears the counts, so the next pause reports
     * only this visit.
     */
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
            // Reports under "page_precise_exposure" with the load-more and refresh counts since
            // the last reset, then clears them.
            preciseStatistics.reportExposure(uploadCount, refreshCount, "page_precise_exposure");
            uploadCount = 0;
            refreshCount = 0;
        }
    }

    /**
     * Does nothing before initialize has found the views. Otherwise it jumps to the first card and
     * starts a refresh, which runs the onRefresh callback above.
     */
    public void scrollToTop() {
        if (contentRecyclerView == null) {
            return;
        }
        contentRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_home_tab;
    }

    /**
     * Called on each scroll after the first, once registered through setScrollListener.
     */
    public interface ScrollListener {
        void onScroll();
    }
}
