/*
 * Pages through the current user's pictorials and adds a topic to a chosen pictorial, reporting
 * both through LiveData returned by the getters. loadPictorials requests page + 1 for the user id
 * from UserManager. The first page's list goes to firstPagePictorials and each later one to
 * nextPagePictorials, and page grows only after a non-empty list. refresh resets page to 0 before
 * loading, so its result lands in firstPagePictorials. loadSuccess is shared by both requests:
 * null for a response without a list, true on success and false on error.
 */
package com.selledex.alpha.topic.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.topic.bean.FavoriteTopicBean;
import com.selledex.alpha.topic.bean.Pictorial;
import com.selledex.alpha.topic.bean.UserPictorial;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.List;

public class CollectTopicVm extends BaseVm {
    private MutableLiveData<List<Pictorial>> firstPagePictorials = new MutableLiveData<>();
    private MutableLiveData<List<Pictorial>> nextPagePictorials = new MutableLiveData<>();
    //用于异常展示为null
    private MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();
    private MutableLiveData<Boolean> favoriteSuccess = new MutableLiveData<>();
    /**
     * Count of non-empty pages received; the request sends page + 1, so 0 asks for page 1 and 2
     * asks for page 3.
     */
    private int page = 0;

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }

    public void refresh() {
        page = 0;
        loadPictorials();
    }

    public void loadPictorials() {
        ApiService.getApi().getUserPictorials(UserManager.getInstance().getUid(), page + 1).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int i, Object o, GMResponse gmResponse) {
                handlePictorials(i, (UserPictorial) o, gmResponse);
            }

            public void handlePictorials(int i, UserPictorial data, GMResponse<UserPictorial> gmResponse) {
                if (data == null || data.pictorials == null) {
                    loadSuccess.setValue(null);
                } else {
                    loadSuccess.setValue(true);
                    // Example: with page 0 the list goes to firstPagePictorials and, if non-empty,
                    // page becomes 1; the next call asks for page 2 and its list goes to
                    // nextPagePictorials.
                    if (page == 0) {
                        firstPagePictorials.setValue(data.pictorials);
                    }
                    if (page >= 1) {
                        nextPagePictorials.setValue(data.pictorials);
                    }
                    if (data.pictorials.size() > 0) {
                        page++;

                    }
                }
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                loadSuccess.setValue(false);
            }
        });
    }

    public void collectTopic(String pictorialId, String topicId) {
        // The API call takes topicId before pictorialId, the reverse of this method's parameter
        // order.
        ApiService.getApi().addTopicToPictorial(topicId, pictorialId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int i, Object o, GMResponse gmResponse) {
                handleCollect(i, (FavoriteTopicBean) o, gmResponse);
            }

            public void handleCollect(int i, FavoriteTopicBean data, GMResponse<FavoriteTopicBean> gmResponse) {
                // The response body is not read; any success sets both favoriteSuccess and
                // loadSuccess to true.
                favoriteSuccess.setValue(true);
                loadSuccess.setValue(true);
            }

            @Override
            public void onError(int code, int errCode, String errDesc) {
                // On failure both flags become false, and loadSuccess false here looks the same to
                // its observers as a failed pictorial load.
                loadSuccess.setValue(false);
                favoriteSuccess.setValue(false);
            }
        });
    }


    public MutableLiveData<List<Pictorial>> getFirstPagePictorials() {
        return firstPagePictorials;
    }

    public MutableLiveData<List<Pictorial>> getNextPagePictorials() {
        return nextPagePictorials;
    }

    public MutableLiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    public MutableLiveData<Boolean> getFavoriteSuccess() {
        return favoriteSuccess;
    }
}
