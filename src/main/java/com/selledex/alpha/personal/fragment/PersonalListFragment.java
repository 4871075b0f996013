/*
 * Shows one tab of a user's topic cards in a two-column staggered grid with pull-to-refresh and
 * load-more. parseArguments reads the user id, tab index and an optional preloaded JSON card list.
 * initialize either binds that list directly or, when it is absent, requests the first page from
 * the server. onRefresh resets the shared page counter to 1 and onLoadMore increments it before
 * each request. bindData then builds the adapter, replaces its contents on page 1, or appends
 * later pages, and the same counter decides whether the refresh or the load-more indicator is
 * finished.
 */
package com.selledex.alpha.personal.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.WaterfallsFlowTopicCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.bean.CardsListNewBean;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

/**
 * 个人中心作品列表页
 */
public class PersonalListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingStatusViewAlpha loadingStatusView;
    /**
     * Page number sent to getUserTopicCards, starting at 1. It is read by bindData to choose
     * between replacing and appending, and by the completion handlers to choose finishRefresh or
     * finishLoadMore.
     */
    private int page = 1;
    /**
     * Preloaded cards taken from the arguments; only initialize reads them.
     */
    private List<CardsListNewBean> cards;
    private String userId;
    private AlphaCardViewAdapter adapter;
    /**
     * Tab index from the arguments. Values 0 and 1 pick the empty-state message, it is sent to the
     * server with each page request, and it picks the card provider's tab name.
     */
    private int tab;
    /**
     * Cleared in onDestroyView, so setTopShadowVisible does nothing once the view is gone.
     */
    private View topShadow;


    @Override
    public void parseArguments() {
        super.parseArguments();
        // Arguments must be set before this runs. PersonCenterActivity supplies user_id, page_name
        // and extra_personal_tab but no card list, so for its tabs cards stays null and the
        // fragment loads from the network.
        String jsonCards = getArguments().getString("extra_personal_production_list");
        userId = getArguments().getString("user_id");
        PAGE_NAME = getArguments().getString("page_name");
        // Parses the preloaded card list from the arguments. When the key is absent, cards stays
        // null and initialize falls back to a network load instead of binding preset data.
        cards = JSON.parseObject(jsonCards, new TypeReference<List<CardsListNewBean>>() {
        });
        // Bundle.getInt returns 0 for a missing key, so the production tab is the default.
        tab = getArguments().getInt("extra_personal_tab");
    }

    @Override
    public int loadLayoutId() {
        return R.layout.personal_fragment_list;
    }

    public boolean shouldLoadLazily() {
        return false;
    }

    @Override
    public void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.comment_list_smart_refresh);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        topShadow = findViewById(R.id.top_shadow);
        // Two vertical columns; each card's height decides which column it lands in.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Adds a 5dp gap on the outer edge of each column: left for span 0 and right for span 1.
        // For example, a card placed in span 1 gets outRect.right set to 5dp in rounded pixels and
        // no left inset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view);
                // Position 0 always takes the left inset without reading its layout params.
                if (pos == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(5f);
                } else {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    // With two spans the index is 0 or 1, so an even index means the left column.
                    if (lp.getSpanIndex() % 2 == 0) {
                        outRect.left = ScreenUtils.dipToPixelsRounded(5f);
                    } else {
                        outRect.right = ScreenUtils.dipToPixelsRounded(5f);
                    }
                }
            }
        });
        // This fragment handles both pull-to-refresh and load-more.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Preloaded data path. page is still at its initial 1 here, so the empty check can only
        // match on the first bind.
        if (cards != null) {
            if (cards.size() == 0 && page == 1) {
                // Tab values other than 0 and 1 show no empty message.
                switch (tab) {
                    case 0:
                        loadingStatusView.loadEmptyData(getString(R.string.personal_production_empty));
                        break;
                    case 1:
                        loadingStatusView.loadEmptyData(getString(R.string.personal_like_empty));
                        break;
                }
                // Returning here also skips installing the retry callback below.
                return;
            }
            loadingStatusView.loadSuccess();
            List<CardBean> cardBeans = DataConverter.convertNew(cards, true);
            adapter = new AlphaCardViewAdapter(mContext, cardBeans);
            // Unlike bindData, this registers the provider without a person id or tab name.
            adapter.addViewProvider(0, new WaterfallsFlowTopicCardProvider());
            recyclerView.setAdapter(adapter);
            if (page == 1) {
                smartRefreshLayout.finishRefresh();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        } else {
            // No preloaded list, so the first page comes from the server.
            loadData();
        }

        // The retry button on the loading view re-requests whatever page is current.
        loadingStatusView.setCallback(() -> loadData());
    }


    /**
     * 发请求更新数据
     */
    private void loadData() {
        // Fetches the current page for this user and tab. Success goes to bindData, any error
        // shows the failed state, and completion stops whichever indicator matches page.
        ApiService.getApi().getUserTopicCards(userId, page, tab).enqueue(new BusinessCallback<PersonBean>(0) {
            @Override
            public void onSuccess(int requestCode, PersonBean result, GMResponse<PersonBean> response) {
                bindData(result);
            }

            @Override
            public void onError(int code, int errorNo, String message) {
                loadingStatusView.loadFailed();
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
                // page is read when the response completes, not when the request was sent.
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Public hook for the host. The null check makes it a no-op before initialize has found the
     * view and after onDestroyView.
     */
    public void setTopShadowVisible(boolean visible) {
        if (topShadow != null) {
            topShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    private void bindData(PersonBean result) {
        // A null result leaves the loading view and list as they are.
        if (result == null) {
            return;
        }
        // Only an empty first page shows the empty message. An empty later page falls through,
        // marks success and appends nothing.
        if (result.cards.size() == 0 && page == 1) {
            switch (tab) {
                case 0:
                    loadingStatusView.loadEmptyData(getString(R.string.personal_production_empty));
                    break;
                case 1:
                    loadingStatusView.loadEmptyData(getString(R.string.personal_like_empty));
                    break;
            }
            return;
        }
        loadingStatusView.loadSuccess();


        List<CardBean> cardBeans = DataConverter.convertNew(result.cards, true);

        // Page 1 either builds the adapter once or replaces its contents. Later pages append,
        // or build the adapter if no earlier load has built it.
        if (page == 1 || adapter == null) {
            if (adapter == null) {
                adapter = new AlphaCardViewAdapter(mContext, cardBeans);
                // Tab 1 uses the lowercased like-tab title as the tab name and any other tab uses
                // the production title, the same rule reportTabClick applies in
                // PersonCenterActivity.
                adapter.addViewProvider(0, new WaterfallsFlowTopicCardProvider().setPersonId(userId).setTabName(tab == 1 ? getString(R.string.personal_tab_like).toLowerCase() : getString(R.string.personal_tab_production)));
                recyclerView.setAdapter(adapter);
            } else {
                // Clearing before adding makes a refresh replace the list instead of duplicating
                // it.
                adapter.clearData();
                adapter.addData(cardBeans);
            }
        } else {
            adapter.addData(cardBeans);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shadow view when the fragment's view is destroyed.
        topShadow = null;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the request, so bindData sees a page above 1 and appends.
        page++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes bindData replace the list and makes completion call finishRefresh.
        page = 1;
        loadData();
    }

}
