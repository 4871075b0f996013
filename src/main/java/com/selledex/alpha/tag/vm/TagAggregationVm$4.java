package com.selledex.alpha.tag.vm;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Callback for an unfollow request. It mirrors the follow callback, with the state flipped to
 * false.
 */
class TagAggregationVm$4 extends BusinessCallback {
    TagAggregationVm vm;

    protected TagAggregationVm$4() {
        super(0);
    }

    public void handleUnfollow(int code, String object, GMResponse<String> response) {
        this.vm.message.setValue("un follow success");
        this.vm.followState.setValue(Boolean.valueOf(false));
    }

    @Override
    public void onError(int code, int errCode, String errDesc) {
        this.vm.message.setValue("un follow fail");
        // Re-emits the current state unchanged so the view reverts to it after a failed unfollow.
        MutableLiveData mutableLiveData = this.vm.followState;
        mutableLiveData.setValue(this.vm.followState.getValue());
    }

    @Override
    public void onSuccess(int code, Object object, GMResponse response) {
        handleUnfollow(code, (String) object, response);
    }
}
