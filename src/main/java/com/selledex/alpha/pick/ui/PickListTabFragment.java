/*
 * Shows one pick's users as a vertical list with pull-to-refresh and load-more. The first page can
 * come from the fragment arguments, and a share JSON string from the arguments is parsed onto it;
 * otherwise it is fetched. Refresh resets to page 1, and load-more requests the current page
 * value. onUsersLoaded rebuilds the adapter contents for page 1 and appends on later pages, then
 * advances the page. Each request's onComplete ends either the refresh or the load-more indicator,
 * depending on the page that was requested.
 */
package com.selledex.alpha.pick.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.pick.adapter.PickListAdapter;
import com.selledex.alpha.pick.bean.PickDataBean;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.JsonUtils;
import unnamed.ApiManager;
import unnamed.ResponseCallback;

public class PickListTabFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private String pickId;
    private RecyclerView recyclerView;
    private PickDataBean.PickListBean pickList;
    private SmartRefreshLayout refreshLayout;
    private UserListBean userList;
    private LoadingStatusViewAlpha loadingView;
    /**
     * Holds the page number the next request sends, starting at 1; onUsersLoaded advances it after
     * every non-null response.
     */
    private int page = 1;
    private PickListAdapter listAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_pick_list_fragment;
    }

    @Override
    public void initData() {
        pickList = (PickDataBean.PickListBean) getArguments().getSerializable("extra_pick_list_tab");
        userList = (UserListBean) getArguments().getSerializable("extra_user_list_tab");
        String shareDataJson = getArguments().getString("extra_pick_share_data");

        // Share data is attached only when a preloaded list exists and the JSON string is
        // non-empty.
        if (userList != null && !TextUtils.isEmpty(shareDataJson)) {
            userList.share_data = JsonUtils.fromJson(shareDataJson, ShareBean.class);
        }

        // The preloaded list and share JSON are removed once read, so a later initData call sees
        // no preloaded list and no share JSON.
        getArguments().remove("extra_user_list_tab");
        getArguments().remove("extra_pick_share_data");
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.pick_list_rv_content);
        loadingView = (LoadingStatusViewAlpha) findView(R.id.loading_status_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.pick_list_refresh_layout);

        pickId = pickList.pick_id + "";
        // pageName and businessId are fields inherited from BaseFragment.
        pageName = "rank_board";
        businessId = pickId;

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // A preloaded list must have non-null users; the adapter is created here only for a
        // non-empty list, otherwise a later page-1 response creates it.
        if (userList != null) {
            if (userList.users.size() == 0) {
                loadingView.loadEmptyData();
            } else {
                loadingView.loadSuccess();
                listAdapter = new PickListAdapter(context, userList, pickList);
                recyclerView.setAdapter(listAdapter);
            }
        } else {
            loadUsers();
        }

        loadingView.setCallback(() -> onRetry());
    }

    private void onRetry() {
        loadUsers();
    }

    private void loadUsers() {
        final int requestedPage = page;
        ApiManager.getInstance()
                .getUserList(pickId, 0, null, null, page, 10)
                .enqueue(new ResponseCallback<UserListBean>(0) {
                    @Override
                    public void onSuccess(int code, UserListBean userListBean, GMResponse<UserListBean> response) {
                        onUsersLoaded(userListBean);
                    }

                    @Override
                    public void onError(int code, int httpCode, String message) {
                        // Errors reuse the success path with null, which shows the failed state
                        // and leaves page unchanged, so a retry asks for the same page.
                        onUsersLoaded(null);
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        dismissLoading();

                        // requestedPage holds the page just requested, since onUsersLoaded may
                        // already have incremented page. On page 1 the refresh is finished,
                        // otherwise the load-more.
                        if (requestedPage == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void onUsersLoaded(UserListBean userList) {
        if (userList == null) {
            loadingView.loadFailed();
            return;
        }

        if (userList.users != null && userList.users.size() == 0) {
            loadingView.loadEmptyData();
        }

        loadingView.loadSuccess();

        // Copies the response users into a fresh bean; on later pages this copy is what gets
        // appended to the adapter.
        this.userList = new UserListBean();
        this.userList.users = new ArrayList<>();
        if (userList.users != null) {
            this.userList.users.addAll(userList.users);
        }

        // On page 1 the first load creates the adapter, and a refresh clears and refills the
        // existing one.
        if (page == 1) {
            this.userList = userList;

            if (listAdapter == null) {
                listAdapter = new PickListAdapter(context, this.userList, pickList);
                recyclerView.setAdapter(listAdapter);
            } else {
                listAdapter.clearData();
                listAdapter.addData(this.userList.users);
            }
        } else {
            listAdapter.addData(this.userList.users);
        }

        // Runs for empty pages too, so after an empty page the next load-more asks for the page
        // after it.
        page++;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more sends the current page value, which was advanced by the previous successful
        // response.
        loadUsers();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list and makes onComplete call
        // finishRefresh.
        page = 1;
        loadUsers();
    }
}
