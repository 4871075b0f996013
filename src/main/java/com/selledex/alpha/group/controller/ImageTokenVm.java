/*
 * Fetches two upload tokens, type 1 for images and type 2 for videos, and exposes each through its
 * own LiveData. Each getter starts a new request and returns the same LiveData instance, so every
 * getter call costs one request. Results arrive as LiveDataWrapper values that carry either the
 * token string or a LiveErrorObject.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import retrofit2.Call;

/**
 * <p>
 * 同时获取视频token和图片token
 */

public class ImageTokenVm extends BaseVm {
    // 图片
    private MutableLiveData<LiveDataWrapper<String>> firstToken = new MutableLiveData<>();
    // 视频
    private MutableLiveData<LiveDataWrapper<String>> secondToken = new MutableLiveData<>();

    //获取图片token(type 1)
    private void fetchFirstToken() {
        // The argument 1 selects the image token, and the callback casts the payload to TypeToken
        // and keeps only its token field.
        ApiService.getApi().getUploadToken(1).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int requestId, Object data, GMResponse res) {
                // A null result leaves the LiveData untouched; an error posts a wrapper holding the
                // error so observers still get a failure signal.
                if (data != null) {
                    // 不用管拿不到的
                    firstToken.setValue(new LiveDataWrapper<>(((TypeToken) data).token));
                }
            }

            @Override
            public void onError(int requestId, int errorCode, String message) {
                // The error code and message travel inside the wrapper instead of being shown
                // here, so the observer decides how to display them.
                firstToken.setValue(new LiveDataWrapper<>(new LiveErrorObject(errorCode, message)));
            }

            @Override
            public void onComplete(int requestId, Call call) {
                super.onComplete(requestId, call);
            }
        });
    }

    //获取视频token (type 2)
    private void fetchSecondToken() {
        ApiService.getApi().getUploadToken(2).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int requestId, Object data, GMResponse res) {
                if (data != null) {
                    // 不用管拿不到的
                    secondToken.setValue(new LiveDataWrapper<>(((TypeToken) data).token));
                }
            }

            @Override
            public void onError(int requestId, int errorCode, String message) {
                secondToken.setValue(new LiveDataWrapper<>(new LiveErrorObject(errorCode, message)));
            }

            @Override
            public void onComplete(int requestId, Call call) {
                super.onComplete(requestId, call);
            }
        });
    }

    public MutableLiveData<LiveDataWrapper<String>> getFirstToken() {
        // The fetch starts before the LiveData is returned, and an observer attached after this
        // call still gets the token, because LiveData hands its latest value to new active
        // observers.
        fetchFirstToken();
        return firstToken;
    }

    public MutableLiveData<LiveDataWrapper<String>> getSecondToken() {
        // This uses the same pattern for the video token, so two calls fire two type 2 requests
        // into the same LiveData.
        fetchSecondToken();
        return secondToken;
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
