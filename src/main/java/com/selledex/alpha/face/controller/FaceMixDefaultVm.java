/*
 * Asks the server for a new scan session and delivers either the session or an error, both wrapped
 * in LiveDataWrapper, on a single stream.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

/**
 * Model of the face-mix entry page: fetches the fitting (scan session) a new scan starts with.
 */
public class FaceMixDefaultVm extends BaseVm {

    private final MutableLiveData<LiveDataWrapper<Fitting>> scanInitLiveData = new MutableLiveData<>();

    public MutableLiveData<LiveDataWrapper<Fitting>> getScanInitLiveData() {
        return scanInitLiveData;
    }

    /**
     * The fitting, or the error, arrives on getScanInitLiveData.
     */
    public void loadScanInitData() {
        loadFitting(scanInitLiveData);
    }

    /**
     * Static and given its target so FaceMixChoiceVm can fill its own stream with the same logic.
     * setValue must run on the main thread, so the callbacks need to be delivered there.
     */
    static void loadFitting(MutableLiveData<LiveDataWrapper<Fitting>> target) {
        ApiService.getApi().getFitting().enqueue(new BusinessCallback<Fitting>(0) {
            @Override
            public void onSuccess(int code, Fitting data, GMResponse<Fitting> response) {
                if (data != null) {
                    target.setValue(new LiveDataWrapper<>(data));
                } else {
                    // Data missing from a successful call becomes an error with the business code
                    // and, when a response exists, its message.
                    target.setValue(new LiveDataWrapper<>(new LiveErrorObject(code, response == null ? null : response.message)));
                }
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                // A network-level failure is keyed by the HTTP status, not the business code.
                target.setValue(new LiveDataWrapper<>(new LiveErrorObject(httpCode, msg)));
            }
        });
    }
}
