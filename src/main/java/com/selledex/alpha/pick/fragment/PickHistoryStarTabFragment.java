/*
 * Shows a vertical list in the common list layout, starting with ten blank placeholder rows, and
 * sets the status view to loaded. A retry tap on the status view calls loadData. loadData requests
 * the next page of pick users and puts the new rows in front of the bean list held by the card
 * adapter. The page counter moves on only when a page comes back with users, so an empty page is
 * asked for again on the next load.
 */
package com.selledex.alpha.pick.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.pick.adapter.PickCardsAdapter;
import com.selledex.alpha.pick.adapter.PickHistoryStarAdapter;
import com.selledex.alpha.pick.bean.PickHistoryStarBean;
import com.selledex.alpha.pick.bean.UserListBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class PickHistoryStarTabFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private String pickId;
    private String pickUserId;

    private RecyclerView recyclerView;
    private LoadingStatusViewAlpha statusView;
    private PickCardsAdapter adapter;
    /**
     * Counts the pages already merged; each request asks for page + 1, so the first request asks
     * for page 1.
     */
    private int page = 0;
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void parseArguments() {
        super.parseArguments();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.layout_common_list;
    }

    @Override
    public void initialize() {
        statusView = (LoadingStatusViewAlpha) findViewById(R.id.loading_status_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.common_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.common_rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        List<PickHistoryStarBean> list = new ArrayList<>();
        // Ten blank beans give the list ten rows, and all of their fields are null.
        for (int i = 0; i < 10; i++) {
            list.add(new PickHistoryStarBean());

        }
        recyclerView.setAdapter(new PickHistoryStarAdapter(mContext, list));


        // Set to loaded straight away, because this setup starts no request.
        statusView.loadSuccess();
        // The retry callback is the only path in this class that reaches loadData.
        statusView.setCallback(() -> PickHistoryStarTabFragment.this.retry());

    }

    private void retry() {
        loadData();
    }

    private void loadData() {
        // The loading indicator shown here is dismissed in onComplete.
        showLD();
        ApiService.getApi()
                .getPickUserList(pickId, 1, pickUserId, null, page + 1, pageSize)
                .enqueue(new BusinessCallback<UserListBean>(0) {
                    @Override
                    public void onSuccess(int actionId, UserListBean object, GMResponse<UserListBean> response) {
                        handleUsers(actionId, object, response);
                    }

                    public void handleUsers(int actionId, UserListBean bean, GMResponse<UserListBean> response) {
                        // A null body or a null user list returns at once, leaving the status view
                        // and page unchanged.
                        if (bean == null || bean.users == null) {
                            return;
                        }

                        //if empty data
                        if (bean.users.size() == 0 && adapter.mBeans.size() == 0) {
                            statusView.loadEmptyData();
                        } else {
                            statusView.loadSuccess();
                        }

                        // An empty page returns before page++, so the next load asks for the same
                        // page number again.
                        if (bean.users.size() == 0) {
                            return;
                        }
                        page++;

                        // Each page is reversed and placed in front of the rows already held. For
                        // example, held [A2, A1] plus a new page [B1, B2] gives [B2, B1, A2, A1].
                        Collections.reverse(bean.users);
                        bean.users.addAll(adapter.mBeans);
                        // The merged list replaces the adapter's list, and notifyDataSetChanged
                        // then redraws every row.
                        adapter.mBeans = bean.users;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int actionId, int statusCode, String msg) {
                        // Any request error switches the status view to failed; a retry tap from
                        // there calls loadData again.
                        statusView.loadFailed();
                    }

                    @Override
                    public void onComplete(int actionId, Call call) {
                        super.onComplete(actionId, call);
                        dismissLD();
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }
}
