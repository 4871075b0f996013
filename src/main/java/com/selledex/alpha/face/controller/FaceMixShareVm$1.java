package com.selledex.alpha.face.controller;

import com.selledex.alpha.face.bean.ShareUnlockStar;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Callback that copies share_data from the response into the owning view model; viewModel must be
 * set before a response arrives.
 */
class FaceMixShareVm$1 extends BusinessCallback<ShareUnlockStar> {
    FaceMixShareVm viewModel;

    @Override
    public void onSuccess(int code, ShareUnlockStar response, GMResponse<ShareUnlockStar> res) {
        handleShareData(code, response, res);
    }

    public void handleShareData(int code, ShareUnlockStar response, GMResponse<ShareUnlockStar> res) {
        // Assumes a non-null response; a null body would throw here instead of posting.
        this.viewModel.shareData.setValue(response.share_data);
    }

    @Override
    public void onError(int code, int errorCode, String errorMsg) {
    }

    protected FaceMixShareVm$1() {
        super(0);
    }
}
