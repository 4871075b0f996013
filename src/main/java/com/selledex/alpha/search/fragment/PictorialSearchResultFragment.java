/*
 * Shows picture cards for a search keyword in a two-column staggered grid with pull-to-refresh and
 * load-more. A keyword may arrive before or after the views exist: search stores it and resets the
 * page, loading at once only when attached, and initialize then loads any stored keyword. The
 * loading flag lets only one request run at a time. Each reply checks that its keyword is still
 * current and otherwise drops itself and fetches the current one. Page 1 replaces the cards, later
 * pages append, and page advances only after a reply with cards.
 */
package com.selledex.alpha.search.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.cards.PictorialCardProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.home.bean.HomeTabBean;
import com.selledex.base.bean.CardBean;
import com.selledex.base.cards.CardViewAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PictorialSearchResultFragment extends BaseFragment implements OnRefreshLoadMoreListener{

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LoadingStatusViewAlpha statusView;

    private CardViewAdapter adapter;
    /**
     * Next page to request, starting at 1; reset to 1 by a new keyword or a refresh, and
     * incremented only after a reply that brings cards.
     */
    private int page = 1;
    private String keyword;
    /**
     * True while a request is in flight; loadPage starts nothing while it is set.
     */
    private boolean loading = false;
    /**
     * Handed to the adapter at setup and changed in place by each reply, followed by
     * notifyDataSetChanged.
     */
    private List<CardBean> cards = new ArrayList<>();

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_pictorial_search_result;
    }

    @Override
    public void initialize() {
        bindViews();
        setupRecyclerView();
        setupRefreshLayout();
        // Covers a keyword passed to search before the views existed.
        if (!TextUtils.isEmpty(keyword)) {
            loadPage(keyword);
        }
    }

    private void bindViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_result_pictorial_srl);
        recyclerView = (RecyclerView) findViewById(R.id.search_result_pictorial_rv);
        statusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions get 16dp on the left and 8dp on the right, odd positions
                // the mirror; for example position 3 gets 8dp left and 16dp right. Every card gets
                // 24dp below.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = ScreenUtils.dipToPixelsRounded(16.0F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(8.0F);
                } else {
                    outRect.left = ScreenUtils.dipToPixelsRounded(8.0F);
                    outRect.right = ScreenUtils.dipToPixelsRounded(16.0F);
                }

                outRect.bottom = ScreenUtils.dipToPixelsRounded(24.0F);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);

        adapter = new CardViewAdapter(mContext, cards);
        // The provider is registered with the adapter under view type 3 and tagged with the
        // pictures tab name and the search_detail page name.
        PictorialCardProvider provider = new PictorialCardProvider();
        provider.setTabName(getString(R.string.pictures)).setPageName("search_detail");
        adapter.addViewProvider(3, provider);

        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    public void search(@NonNull final String key) {
        // Before the fragment is attached, the keyword is only stored and the search runs once
        // the views are set up.
        applyKeyword(key);
        if (getActivity() != null) {
            loadPage(key);
        }
    }

    private void applyKeyword(String key) {
        keyword = key;
        page = 1;
    }

    private void loadPage(final String key) {
        if (!loading && !TextUtils.isEmpty(key)) {
            loading = true;
            ApiService.getApi().getPictorialCards(4, page, 10, key, 0).enqueue(new BusinessCallback<HomeTabBean>(0) {
                @Override
                public void onSuccess(int i, HomeTabBean bean, GMResponse gmResponse) {
                    // A reply for a keyword that is no longer current neither touches the list nor
                    // clears the spinners here; the reload it starts does that.
                    if (reloadIfKeywordChanged(key)) {
                        return;
                    }
                    if (bean != null) {
                        List<CardBean> cardBeans = DataConverter.convert(bean.cards);
                        // Page 1 means a new keyword or a refresh, so old cards are dropped before
                        // the new ones are added.
                        if (page == 1) {
                            cards.clear();
                        }
                        cards.addAll(cardBeans);
                        adapter.notifyDataSetChanged();

                        // An empty reply leaves page unchanged, so the next load-more asks for the
                        // same page again; the empty view appears only if that page is the first.
                        if (cardBeans.size() > 0) {
                            page++;
                        } else {
                            showEmptyState();
                        }
                    } else {
                        showEmptyState();
                    }

                    finishLoading();
                }

                @Override
                public void onError(int i, int i1, String s) {
                    if (reloadIfKeywordChanged(key)) {
                        return;
                    }
                    // Clearing the flag before showing the empty view lets a later refresh or
                    // load-more try again.
                    finishLoading();
                    showEmptyState();
                }
            });
        } else if (!loading) {
            finishLoading();
        }
    }

    /**
     * A reply for an older keyword is dropped and the current keyword is loaded instead.
     */
    private boolean reloadIfKeywordChanged(String key) {
        // For example, search with "dog" while a "cat" request runs only stores "dog" and sets
        // page 1, because loadPage is blocked. The "cat" reply then lands here, clears loading so
        // the guard lets the next call through, and loads page 1 of "dog".
        if (key.equals(keyword)) {
            return false;
        }
        loading = false;
        loadPage(keyword);
        return true;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the stored keyword and the current page; a call made while a request runs is
        // ignored.
        loadPage(keyword);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page to 1 makes the reply replace the list instead of appending to it.
        page = 1;
        loadPage(keyword);
    }

    private void finishLoading() {
        loading = false;
        // Both finish calls are made because this one method ends either kind of load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showEmptyState() {
        // On later pages an empty reply keeps the cards already shown.
        if (page == 1) {
            statusView.loadEmptyData();
        }
    }
}
