/*
 * Sends a create-pictorial request and reports the outcome through one LiveData that the UI
 * observes. The callback writes either the parsed PictorialResult or null into pictorialResult, so
 * observers read null as failure.
 */
package com.selledex.alpha.group.controller;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.group.bean.PictorialResult;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

public class CreatePictorialVm extends BaseVm {

    private MutableLiveData<PictorialResult> pictorialResult;

    public CreatePictorialVm() {
        pictorialResult = new MutableLiveData<>();
    }

    public void createPictorial(String title, String description,
                                boolean isEdit, String beautyPlanId, int interestGroup) {
        // isEdit is sent as "1" or null, and a null or empty beautyPlanId is sent as null, so
        // absent values go out as null rather than as empty strings.
        ApiService.getApi().createPictorial(title, description,
                isEdit ? "1" : null,
                TextUtils.isEmpty(beautyPlanId) ? null : beautyPlanId,
                interestGroup)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int requestId, Object data, GMResponse res) {
                        handleSuccess(requestId, (PictorialResult) data, res);
                    }

                    public void handleSuccess(int requestId, PictorialResult data, GMResponse<PictorialResult> res) {
                        pictorialResult.setValue(data);
                    }

                    @Override
                    public void onError(int requestId, int errorCode, String message) {
                        // Null is posted before the optional toast, so an observer can leave its
                        // loading state even when the message is empty.
                        pictorialResult.setValue(null);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
    }

    public MutableLiveData<PictorialResult> getPictorialResult() {
        return pictorialResult;
    }

    @Override
    public void initData() {

    }

    @Override
    public void release() {

    }
}
