/*
 * Shows the users that match a search keyword in a vertical, paged list with pull-to-refresh and
 * load-more. searchUser stores the keyword and resets paging, and it requests the first page at
 * once only if the fragment is attached; otherwise initialize runs the search after setting up its
 * views. Each loadUsers call takes a new requestId, and callbacks whose id is no longer the latest
 * are dropped, so only the newest request changes the list or the loading state.
 */
package com.selledex.alpha.search.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.search.adapter.SearchResultUserAdapter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索详情-用户搜索结果
 */
public class UserSearchResultFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    SmartRefreshLayout refreshLayout;

    RecyclerView userRecyclerView;

    LoadingStatusViewAlpha loadingStatusView;
    /**
     * 当前搜索的关键词
     */
    private String keyword;
    /**
     * 搜索结果的用户列表适配器
     */
    private SearchResultUserAdapter userAdapter;
    private int pageIndex = 1;// 分页位置
    private boolean isLoading = false;// 当前是否正在加载数据
    private int requestId = 0;// 最近一次请求的序号
    private List<PersonBean.UserInfo> userList = new ArrayList<>();

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_user_search_result;
    }

    @Override
    public void initialize() {
        initViews();
        initRecyclerView();
        initListeners();
        // Runs a search whose keyword came in through searchUser before the views existed.
        if (!TextUtils.isEmpty(keyword)) {
            loadUsers(keyword);
        }
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_result_user_srl);
        userRecyclerView = (RecyclerView) findViewById(R.id.search_result_user_rv);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
    }

    private void initRecyclerView() {
        userRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        userRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every row gets 14dp below it, and every row after the first gets 14dp above it,
                // so rows are 28dp apart and the first row starts flush with the top.
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = ScreenUtils.dipToPixelsRounded(14.0F);

                if (position != 0) {
                    outRect.top = ScreenUtils.dipToPixelsRounded(14.0F);
                }
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);

        // The adapter holds userList itself, so results are added to that list in place.
        userAdapter = new SearchResultUserAdapter(mContext, userList);
        userRecyclerView.setAdapter(userAdapter);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadUsers(keyword);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Refresh starts again at page 1, and the first-page response then clears the old rows.
        pageIndex = 1;
        loadUsers(keyword);
    }

    private void finishLoading() {
        isLoading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showEmptyState() {
        // Later pages that come back empty or fail leave the rows already shown in place.
        if (pageIndex == 1) {
            loadingStatusView.loadEmptyData();
        }
    }

    /**
     * 针对关键词搜索用户
     *
     * @param keyword 用户输入的关键词
     */
    public void searchUser(@NonNull String keyword) {
        // When the fragment is not attached, the keyword is only stored and the search runs once
        // the views are set up.
        resetSearchState(keyword);
        if(getActivity() != null){
            loadUsers(keyword);
        }
    }

    private void resetSearchState(String keyword) {
        this.keyword = keyword;
        pageIndex = 1;
        // Cleared so that a request still in flight for the old keyword does not block the new
        // one; that request's response is then dropped by the requestId check.
        isLoading = false;
    }

    /**
     * 请求接口搜索关键词对应用户
     *
     * @param keyword 用户输入的关键词
     */
    private void loadUsers(final String keyword) {
        // An empty keyword, such as a refresh before any search, sends no request.
        if (isLoading || TextUtils.isEmpty(keyword)) {
            return;
        }
        isLoading = true;
        // Incremented before the call. A later loadUsers raises requestId, so this callback's id
        // no longer matches and its result is ignored.
        final int currentRequest = ++requestId;
        ApiService.getApi().searchUsers(pageIndex, 10, keyword).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse rawResp) {
                if (currentRequest != requestId) {
                    return;
                }
                List<PersonBean.UserInfo> userInfoList = (List<PersonBean.UserInfo>) data;
                if (userInfoList != null && userInfoList.size() > 0) {
                    // Hides the status view once rows arrive, so an empty state left from an
                    // earlier search does not cover the list.
                    loadingStatusView.setVisibility(View.GONE);
                    if (pageIndex == 1) {
                        userList.clear();
                    }
                    userList.addAll(userInfoList);
                    userAdapter.notifyDataSetChanged();
                    // Advances only after a non-empty page; an empty page leaves it unchanged, so
                    // the next load-more asks for the same page again.
                    pageIndex++;
                } else {
                    showEmptyState();
                }
                finishLoading();
            }

            @Override
            public void onError(int type, int code, String msg) {
                if (currentRequest != requestId) {
                    return;
                }
                finishLoading();
                showEmptyState();
            }
        });

    }


}
