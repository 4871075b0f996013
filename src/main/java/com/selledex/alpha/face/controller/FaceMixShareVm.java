/*
 * Keeps share data for the face mix result in a LiveData and defines a callback that copies the
 * share_data field of a ShareUnlockStar response into it. The callback reaches the view model
 * through its viewModel field, which must be set before a response arrives; errors leave the value
 * unchanged.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.face.bean.ShareUnlockStar;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;

/**
 * 获取人脸融合分享数据
 */

public class FaceMixShareVm extends BaseVm {

    MutableLiveData<ShareBean> shareData = new MutableLiveData<ShareBean>();

    @Override
    public void onCleared() {

    }

    @Override
    public void release() {

    }

    static class ShareDataCallback extends BusinessCallback<ShareUnlockStar> {
        FaceMixShareVm viewModel;

        @Override
        public void onSuccess(int code, ShareUnlockStar response, GMResponse<ShareUnlockStar> res) {
            handleShareData(code, response, res);
        }

        public void handleShareData(int code, ShareUnlockStar response, GMResponse<ShareUnlockStar> res) {
            // Both response and viewModel must be non-null here, since the method reads share_data
            // and writes the view model's LiveData with no checks.
            this.viewModel.shareData.setValue(response.share_data);
        }

        @Override
        public void onError(int code, int errorCode, String errorMsg) {
        }

        /**
         * Passes 0 to the BusinessCallback constructor, the same argument FaceBuildStartVm uses
         * for its request.
         */
        protected ShareDataCallback() {
            super(0);
        }
    }
}
