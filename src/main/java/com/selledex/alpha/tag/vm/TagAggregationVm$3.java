package com.selledex.alpha.tag.vm;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Callback for a follow request. It reports the outcome through message and followState.
 */
class TagAggregationVm$3 extends BusinessCallback {
    TagAggregationVm vm;

    protected TagAggregationVm$3() {
        super(0);
    }

    public void handleFollow(int code, String object, GMResponse<String> response) {
        this.vm.message.setValue("follow success");
        this.vm.followState.setValue(Boolean.valueOf(true));
    }

    @Override
    public void onError(int code, int errCode, String errDesc) {
        this.vm.message.setValue("follow fail");
        // Re-posts the unchanged follow state so observers can reset any toggle they changed
        // optimistically.
        MutableLiveData mutableLiveData = this.vm.followState;
        mutableLiveData.setValue(this.vm.followState.getValue());
    }

    @Override
    public void onSuccess(int code, Object object, GMResponse response) {
        handleFollow(code, (String) object, response);
    }
}
