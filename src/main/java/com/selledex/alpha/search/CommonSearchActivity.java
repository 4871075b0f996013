/*
 * Search screen that pages topic cards from the server into a two-column staggered grid. Pressing
 * search on the keyboard stores the typed text as the query, logs it and requests page 1.
 * Pull-to-refresh resets to page 1, and load-more increments currentPage before requesting, so
 * currentPage names the page in flight. A successful response is converted to CardBeans and either
 * replaces the list (page 1) or is appended. onComplete ends whichever refresh or load-more
 * animation matches currentPage.
 */
package com.selledex.alpha.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.adapter.AlphaCardViewAdapter;
import com.selledex.alpha.common.cards.AnswerCardViewProvider;
import com.selledex.alpha.common.cards.bean.DataConverter;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.search.bean.CommonSearchBean;
import com.selledex.base.bean.CardBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class CommonSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, OnRefreshLoadMoreListener {
    @Bind(R.id.common_search_srl_view)
    public SmartRefreshLayout refreshLayout;
    @Bind(R.id.common_search_rv_content)
    public RecyclerView recyclerView;
    @Bind(R.id.titlebarSearch_et_content)
    public EditText etContent;
    @Bind(R.id.common_search_loading)
    public LoadingStatusViewAlpha loadingView;
    private AlphaCardViewAdapter adapter;
    /**
     * Set only when the search key is pressed; refresh and load-more reuse it, so text typed
     * afterwards is not searched until the key is pressed again.
     */
    private String query;
    /**
     * 1-based page number sent to searchTopicCards.
     */
    private int currentPage = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_common_search;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "search_detail";
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        etContent.setOnEditorActionListener(this);
        // Starts in the success state, so no loading or empty view shows before the first search.
        loadingView.loadSuccess();
        etContent.setOnTouchListener((view, event) -> onSearchTouch(view, event));
    }

    /**
     * Shows the cursor on touch down, since requestSearch hides it, and calls performClick on
     * release; returning false lets the EditText still handle the touch itself.
     */
    private boolean onSearchTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                etContent.setCursorVisible(true);
                break;

            case MotionEvent.ACTION_UP:
                etContent.performClick();
                break;

            default:
                break;
        }

        return false;
    }

    @OnClick({R.id.titlebarSearch_iv_leftBtn, R.id.titlebarSearch_iv_delete})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.titlebarSearch_iv_leftBtn:
                finish();
                break;
            case R.id.titlebarSearch_iv_delete:
                etContent.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before requesting, and onComplete then uses the new value to end
        // the load-more animation.
        currentPage++;
        requestSearch();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        requestSearch();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is consumed; other editor actions return false, so default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            currentPage = 1;
            query = etContent.getText().toString();
            trackSearch(query);
            requestSearch();
            return true;
        }
        return false;
    }

    private void requestSearch() {
        etContent.clearFocus();
        etContent.setCursorVisible(false);
        DeviceUtils.hideSoftInput(this);
        // Focus and keyboard are dismissed even for an empty query, but no request is sent then.
        if (TextUtils.isEmpty(query)) return;
        Call<GMResponse<CommonSearchBean>> call = ApiService.getApi().searchTopicCards(query, currentPage, 3);
        call.enqueue(new BusinessCallback<CommonSearchBean>(0) {
            @Override
            public void onError(int requestId, int code, String error) {
                // errors are ignored
            }

            @Override
            public void onSuccess(int requestId, CommonSearchBean data, GMResponse<CommonSearchBean> response) {
                handleSearchResponse(requestId, data, response);
            }

            @Override
            public void onComplete(int requestId, Call call) {
                super.onComplete(requestId, call);
                // onComplete runs after both success and error, so the indicator is ended either
                // way; currentPage decides whether that is the refresh or the load-more one.
                if (currentPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    protected void handleSearchResponse(int requestId, CommonSearchBean serverData, GMResponse<CommonSearchBean> response) {
        // A null body leaves the list as it is.
        if (serverData == null) return;
        showResults(serverData);
    }

    private void showResults(CommonSearchBean bean) {
        List<CardBean> cardBeans = DataConverter.convertNew(bean.cards, true);
        // Only page 1 can switch to the empty state; an empty later page does not.
        if (currentPage == 1 && (cardBeans == null || cardBeans.size() == 0)) {
            loadingView.loadEmptyData();
            return;
        }
        loadingView.loadSuccess();
        if (currentPage == 1 || adapter == null) {
            // The adapter is created on the first result, and only page-1 results replace
            // its data.
            if (adapter == null) {
                adapter = new AlphaCardViewAdapter(mContext, cardBeans);
                // AnswerCardViewProvider is registered under key 0 of the adapter.
                adapter.addViewProvider(0, new AnswerCardViewProvider());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addData(cardBeans);
            }
        } else {
            // An adapter from an earlier result always exists here.
            adapter.addData(cardBeans);
        }
    }

    private void trackSearch(String query) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("query", query);
        // Searches started from "page_discovery" are logged under a different event name with
        // page_name added; all others go to search_detail_click_hunt.
        if (TextUtils.equals(REFERRER, "page_discovery")) {
            map.put("page_name", "page_discovery");
            StatisticsSDK.onEvent("group_home_search_click_hunt", map);
        } else {
            StatisticsSDK.onEvent("search_detail_click_hunt", map);
        }
    }
}
