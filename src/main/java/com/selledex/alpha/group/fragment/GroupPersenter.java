/*
 * Runs the group-list request for a tab type and page and forwards the result to a GroupView.
 * Success hides loading and passes a non-null bean to showGroups, an error shows the failed state,
 * and completion ends the refresh or load-more indicator.
 */
package com.selledex.alpha.group.fragment;

import android.content.Context;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.creatgroup.bean.GroupBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import retrofit2.Call;

public class GroupPersenter {
    private Context context;
    private GroupView view;

    public GroupPersenter(Context context, GroupView view) {
        this.context = context;
        this.view = view;
    }

    public void loadGroups(int type, int page) {
        ApiService.getApi().getPictorialIndex(type, page).enqueue(new BusinessCallback<GroupBean>(0) {

            @Override
            public void onSuccess(int code, GroupBean dataBean, GMResponse rawResponse) {
                view.hideLoading();
                // A null bean only hides loading, and the list is left as it was.
                if (dataBean != null) {
                    view.showGroups(dataBean);
                }
            }

            @Override
            public void onError(int code, int status, String msg) {
                view.showLoadFailed();
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                view.finishRefreshing();
            }
        });
    }
}
