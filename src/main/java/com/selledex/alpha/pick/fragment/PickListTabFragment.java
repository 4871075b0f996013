/*
 * Shows one pick's ranked users as a paged list with pull-to-refresh and load-more. The arguments
 * carry the pick and, optionally, a first page of users plus share data. initialize either renders
 * that preloaded page or fetches page 1, and requestList fetches the current page, ten users at a
 * time. onListLoaded replaces the adapter content for page 1 or appends later pages, then advances
 * the page. The page field is the shared cursor: onRefresh resets it to 1, and each loaded page
 * moves it forward.
 */
package com.selledex.alpha.pick.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.pick.adapter.PickListAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import retrofit2.Call;

public class PickListTabFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private LoadingStatusViewAlpha loadingStatusView;
    private RecyclerView rvContent;
    private SmartRefreshLayout refreshLayout;
    private View splitView;
    private String pickId;
    private PickDataBean.PickListBean pickList;
    private PickListAdapter adapter;
    private UserListBean userList;
    /**
     * Next page to request, starting at 1. It advances only after a page has been shown, so a
     * failed request leaves it alone and a retry asks for the same page.
     */
    private int page = 1;

    @Override
    public void parseArguments() {
        // The preloaded list is read once and then removed, so a recreated fragment sees no list
        // and fetches page 1 itself.
        pickList = (PickDataBean.PickListBean) getArguments().getSerializable("extra_pick_list_tab");
        userList = (UserListBean) getArguments().getSerializable("extra_user_list_tab");
        String share = getArguments().getString("extra_pick_share_data");
        // Share data arrives as a JSON string. It is attached only when a preloaded user list
        // exists; otherwise it is ignored.
        if (userList != null && !TextUtils.isEmpty(share))
            userList.share_data = JSON.parseObject(share, ShareBean.class);
        getArguments().remove("extra_user_list_tab");
    }

    @Override
    public void initialize() {
        rvContent = (RecyclerView) findViewById(R.id.pick_list_rv_content);
        splitView = getActivity().findViewById(R.id.common_view_split);
        loadingStatusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pick_list_refresh_layout);
        // The pick must be present in the arguments. Its id is turned into a string here and then
        // used both as the request key and as the statistics business id.
        pickId = pickList.pick_id + "";
        PAGE_NAME = "rank_board";
        BUSINESS_ID = pickId;
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        rvContent.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A preloaded empty list shows the empty state and creates no adapter. A non-empty one
        // counts as page 1, so page becomes 2 and the first load-more asks for page 2.
        if (userList != null) {
            if (userList.users.size() == 0) {
                loadingStatusView.loadEmptyData();
            } else {
                loadingStatusView.loadSuccess();
                adapter = new PickListAdapter(mContext,
                        userList, pickList);
                rvContent.setAdapter(adapter);
                page++;
            }
        } else {
            requestList();
        }
        // Retry re-requests whatever page is current, which after a failed first load is still
        // page 1.
        loadingStatusView.setCallback(() -> retryLoad());
    }

    private void retryLoad() {
        requestList();
    }

    private void requestList() {
        final int requestedPage = page;
        // Page size is fixed at 10. The page sent is the same value captured just above, which
        // onComplete compares against.
        ApiService.getApi().getPickUserList(pickId, 0, null, null, page, 10).enqueue(new BusinessCallback<UserListBean>(0) {
            @Override
            public void onSuccess(int code, UserListBean result, GMResponse response) {
                onListLoaded(result);
            }

            @Override
            public void onError(int errorCode, int code, String message) {
                onListLoaded(null);
            }

            @Override
            public void onComplete(int id, Call call) {
                // When the requested page was 1 the call was a refresh and the top indicator is
                // finished; otherwise load-more is finished. The page is captured at request time
                // because onListLoaded increments it before this runs.
                super.onComplete(id, call);
                dismissLD();
                if (requestedPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * A null result means the request failed: the failure view is shown and page is left
     * unchanged.
     */
    private void onListLoaded(UserListBean result) {
        if (result == null) {
            loadingStatusView.loadFailed();
            return;
        }
        // An empty first page sets the empty state; otherwise the content is shown.
        if (result.users != null && result.users.size() == 0 && page == 1) {
            loadingStatusView.loadEmptyData();
        } else {
            loadingStatusView.loadSuccess();
        }
        // The received users are gathered into a fresh list, and later pages append from it. On
        // page 1 the whole result replaces it instead.
        userList = new UserListBean();
        userList.users = new ArrayList<>();
        if (result.users != null) {
            userList.users.addAll(result.users);
        }
        // Page 1 creates the adapter when none exists yet, which happens when there was no
        // preloaded list. After a refresh, page 1 clears and refills the existing adapter. For
        // example, a refresh returning 10 users clears the adapter, adds 10, and sets page to 2.
        if (page == 1) {
            userList = result;
            if (adapter == null) {
                adapter = new PickListAdapter(mContext,
                        userList, pickList);
                rvContent.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addData(userList.users);
            }
        } else {
            // Later pages are appended. A later empty page still counts as success and adds
            // nothing, and page still advances.
            adapter.addData(userList.users);
        }
        page++;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before requesting so requestList asks for page 1 and onComplete finishes the
        // refresh indicator rather than load-more.
        page = 1;
        requestList();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.layout_pick_list_fragment;
    }
}
