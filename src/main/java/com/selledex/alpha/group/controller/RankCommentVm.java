/*
 * Loads one page of top replies for a pictorial and publishes it through commentListResult. Each
 * request asks for 10 items, and the page number and sort direction come from the caller.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.comment.ui.bean.CommentListBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import retrofit2.Call;

public class RankCommentVm extends BaseVm {

    private MutableLiveData<LiveDataWrapper<CommentListBean>> commentListResult = new MutableLiveData<>();

    public void loadComments(String id, String ordByDirection, int page) {
        ApiService.getApi().getPictorialTopReplies(id, ordByDirection, page, 10)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int requestId, Object data, GMResponse res) {
                        // Each successful page replaces the previous LiveData value rather than
                        // adding to it.
                        commentListResult.setValue(new LiveDataWrapper<>((CommentListBean) data));
                    }

                    @Override
                    public void onError(int requestId, int errorCode, String message) {
                        // Errors only show a toast: the LiveData keeps its last value, so
                        // observers get no failure signal.
                        ToastUtils.show(message);
                    }

                    // This override has an empty body, so BusinessCallback's own onComplete does
                    // not run for this request.
                    @Override
                    public void onComplete(int requestId, Call call) {
                    }
                });
    }

    public MutableLiveData<LiveDataWrapper<CommentListBean>> getCommentList() {
        return commentListResult;
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
