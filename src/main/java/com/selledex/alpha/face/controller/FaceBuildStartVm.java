/*
 * Fetches the scan setup data from the server on request and publishes the outcome through one
 * LiveData: a Fitting on success, null on error. Observers must treat null as failure, and each
 * later call to loadFitting overwrites the previous value with its own result.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * 人脸建模开始页面的ViewModel，负责请求扫描所需数据
 */
public class FaceBuildStartVm extends BaseVm {

    /**
     * 扫描流程页面的初始化数据，请求失败时为null
     */
    private MutableLiveData<Fitting> fitting = new MutableLiveData<>();

    @Override
    public void release() {

    }

    @Override
    public void onCleared() {

    }

    /**
     * 从服务端请求扫描所需数据
     */
    public void loadFitting() {
        // The request is queued asynchronously; setValue in both callbacks relies on them running
        // on the main thread, as LiveData.setValue requires.
        ApiService.getApi().getFitting().enqueue(new BusinessCallback<Fitting>(0) {

            @Override
            public void onSuccess(int code, Fitting response, GMResponse<Fitting> res) {
                fitting.setValue(response);
            }

            @Override
            public void onError(int code, int errorCode, String errorMsg) {
                // Publishing null instead of leaving the old value lets the observer react to the
                // failure, for example by hiding a loading indicator.
                fitting.setValue(null);
            }
        });
    }

    public MutableLiveData<Fitting> getFitting() {
        return fitting;
    }
}
