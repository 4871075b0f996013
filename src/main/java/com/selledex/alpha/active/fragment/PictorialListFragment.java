/*
 * Shows an activity's pictorial cards in a two-column staggered grid. The cards are fetched page
 * by page, and only load-more can trigger a fetch. It also drives PreciseStatistics exposure
 * tracking. The tracker is built once, on the first layout after the first successful fetch.
 * Exposure is collected when scrolling stops and on resume. It is reported on pause, together with
 * counts of load-more and refresh calls, but only once the fragment has been visible to the user.
 * As in ActiveListFragment, one request runs at a time, and finishRefresh releases the guard and
 * stops the loading indicators.
 */
package com.selledex.alpha.active.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.alpha.utils.PreciseStatistics;
import com.selledex.base.GMActivity;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictorialListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    public SmartRefreshLayout mPictorialListSrl;
    RecyclerView mPictorialListRv;
    AlphaCardViewAdapter mCardViewAdapter;
    StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    PreciseStatistics mPreciseStatistics;
    int mCurrentPage = 1;
    List<CardBean> mPictorialCards = new ArrayList<>();
    /**
     * Page size sent with every request: 10 cards.
     */
    private static final int PAGE_COUNT = 10;

    int mUserType;
    int mActivityId;
    private boolean mIsRefreshing = false;
    /**
     * Set to true once a fling settles the list, and passed to every exposure collection.
     */
    boolean isOutsideScroll = false;
    /**
     * Vertical delta of the last scroll event; its sign gives the scroll direction passed to the
     * tracker.
     */
    int directionScroll = 0;
    /**
     * Counts load-more requests since the last report or resume; down_loading_number counts
     * refresh() calls the same way.
     */
    int up_loading_number = 0;
    int down_loading_number = 0;
    /**
     * Makes the layout callback build the tracker only on its first run.
     */
    boolean isFirstLoad = true;
    /**
     * Latches to true the first time the fragment is visible and never goes back, so exposure
     * reports on pause start from then on.
     */
    private boolean isShowToUser = false;

    @Override
    public int loadLayoutId() {
        return R.layout.active_pictorial_list;
    }

    @Override
    public void initialize() {
        initViews();
        initData();
        setListeners();
        mPictorialListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is collected each time scrolling stops, but not while the list is still
                // moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mPreciseStatistics != null) {
                        mPreciseStatistics.collectExposure(isOutsideScroll, directionScroll, false);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isOutsideScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                directionScroll = dy;
            }
        });
    }


    @Override
    public void parseArguments() {
        super.parseArguments();
        if (getArguments() != null) {
            // The default user type 6 selects the "ranking" tab name used below; any other value
            // selects "recommend".
            mUserType = getArguments().getInt("use_type", 6);
            mActivityId = getArguments().getInt("active_id", 0);
        }
    }

    /**
     * Returns to page 1, clears the shown cards and counts the refresh before fetching.
     */
    public void refresh() {
        mCurrentPage = 1;
        mCardViewAdapter.clearData();
        down_loading_number++;
        toGetPictorialList();
    }

    private void initViews() {
        mPictorialListSrl = (SmartRefreshLayout) findViewById(R.id.pictorial_list_srl);
        mPictorialListRv = (RecyclerView) findViewById(R.id.pictorial_list_rv);
        mPictorialListRv.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initData() {
        // Two vertical columns; this replaces the linear manager set in initViews.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPictorialListRv.setLayoutManager(mStaggeredGridLayoutManager);
        mPictorialListRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Parity of the adapter position picks the side: position 0 gets 16dp left and 8dp
                // right, position 1 gets 8dp left and 16dp right, so the outer edges get 16dp, the
                // centre gap adds up to 16dp, and every card has 24dp below it.
                if (position % 2 == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16.0F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8.0F);
                } else {
                    outRect.left = ScreenUtils.dipToPixelsRounded(8.0F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(16.0F);
                }
                outRect.bottom = ScreenUtils.dipToPixelsRounded(24.0F);
            }
        });
        mCardViewAdapter = new AlphaCardViewAdapter(mContext, mPictorialCards);
        PictorialCardProvider cardProvider = new PictorialCardProvider();
        String tab_name = mUserType == 6 ? "ranking" : "recommend";
        cardProvider.setTabName(tab_name).setFromSource("from_activity");
        // Pictorial cards bind under view type 3 through this provider.
        mCardViewAdapter.addViewProvider(3, cardProvider);
        mPictorialListRv.setAdapter(mCardViewAdapter);
        toGetPictorialList();
    }

    private void setListeners() {
        mPictorialListSrl.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh is off, and onRefresh does nothing; only load-more, or a call to
        // refresh(), reaches the API.
        mPictorialListSrl.setEnableRefresh(false);
        mPictorialListSrl.setEnableLoadMore(true);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        up_loading_number++;
        toGetPictorialList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counters restart and exposure is collected with the last flag true on every resume once
        // the tracker exists.
        if (mPreciseStatistics != null) {
            up_loading_number = 0;
            down_loading_number = 0;
            mPreciseStatistics.collectExposure(isOutsideScroll, directionScroll, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the counts gathered since the last resume or report, then zeroes them for the next
        // period.
        if (mPreciseStatistics != null && isShowToUser) {
            mPreciseStatistics.reportExposure(up_loading_number, down_loading_number, "page_precise_exposure");
            up_loading_number = 0;
            down_loading_number = 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isShowToUser) {
            isShowToUser = isVisibleToUser;
        }
    }

    private void toGetPictorialList() {
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            ApiService.getApi().getPictorialCards(mUserType, mCurrentPage, PAGE_COUNT, "", mActivityId).enqueue(new BusinessCallback<HomeTabBean>(0) {
                @Override
                public void onSuccess(int what, HomeTabBean homeTabBean, GMResponse gmResponse) {
                    // As in ActiveListFragment, the page's cards replace the field's list and are
                    // then appended to the adapter.
                    mPictorialCards = DataConverter.convert(homeTabBean.cards);
                    if (mPictorialCards.size() > 0) {
                        mCurrentPage++;
                        mCardViewAdapter.addData(mPictorialCards);
                    }
                    //需要数据填充完成后在获取recyclerview中的child的数量。所以在recyclerview中的treeobserver中处理
                    mPictorialListRv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            if (mPreciseStatistics == null) {
                                Map<String, Object> paramMap = new HashMap<>();
                                // The host activity must be a GMActivity, since its page name is
                                // read here.
                                paramMap.put("page_name", ((GMActivity) getActivity()).PAGE_NAME);
                                String tab_name = mUserType == 6 ? "ranking" : "recommend";
                                paramMap.put("tab_name", tab_name);
                                paramMap.put("is_exposure", "1");
                                paramMap.put("referrer", "");
                                paramMap.put("referrer_id", "");
                                paramMap.put("business_id", mActivityId);
                                mPreciseStatistics = new PreciseStatistics()
                                        .setStaggeredLayoutManager(mStaggeredGridLayoutManager)
                                        .setAdapter(mCardViewAdapter)
                                        .setParams(paramMap);
                                up_loading_number = 0;
                                down_loading_number = 0;
                                // The first collection runs with counters at zero and the same
                                // final flag used on resume.
                                mPreciseStatistics.collectExposure(isOutsideScroll, directionScroll, true);
                            }
                        }
                    });
                    finishRefresh();
                }

                @Override
                public void onError(int what, int errorNo, String errorMsg) {
                    finishRefresh();
                }
            });
        }
    }

    /**
     * Clears the in-flight flag and stops both indicators, then lets an ActiveDetailActivity host
     * stop its own refresh.
     */
    final void finishRefresh() {
        mIsRefreshing = false;
        mPictorialListSrl.finishRefresh();
        mPictorialListSrl.finishLoadMore();
        if (getActivity() instanceof ActiveDetailActivity) {
            ((ActiveDetailActivity) getActivity()).finishRefresh();
        }
    }
}
