/*
 * Two paths start a face scan from this page. A rescan fills getScanInitLiveData with the shared
 * fitting request. An album pick requests its own fitting, then posts only the two DealPicService
 * extras, never a token. Every failure of either path, including a pick with no image, lands on
 * getScanInitLiveData, so one observer handles all errors.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.service.DealPicService;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the face-mix choice page: a rescan starts with a new fitting, like the entry page; a
 * picture picked from the album gets a new fitting too and is handed to DealPicService through
 * getDealPicParamsLiveData (the service's extras, as strings).
 */
public class FaceMixChoiceVm extends BaseVm {

    private final MutableLiveData<LiveDataWrapper<Fitting>> scanInitLiveData = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> dealPicParamsLiveData = new MutableLiveData<>();

    public MutableLiveData<LiveDataWrapper<Fitting>> getScanInitLiveData() {
        return scanInitLiveData;
    }

    public MutableLiveData<Map<String, String>> getDealPicParamsLiveData() {
        return dealPicParamsLiveData;
    }

    public void loadScanInitData() {
        // Reuses the entry page's request and error mapping, so both pages report a fitting, or
        // its failure, in the same form.
        FaceMixDefaultVm.loadFitting(scanInitLiveData);
    }

    /**
     * Uses the first image picked. A failed fitting request is reported on getScanInitLiveData.
     */
    public void processAlbumImages(List<MaterialBean> images) {
        // Null entries and non-image types are skipped: for the list [video, image A, image B], A
        // is used and B is ignored.
        MaterialBean picked = null;
        if (images != null) {
            for (MaterialBean bean : images) {
                if (bean != null && bean.getType() == MaterialBean.TYPE_IMAGE) {
                    picked = bean;
                    break;
                }
            }
        }
        if (picked == null) {
            // An empty or image-less pick is reported with code 0 on the stream a fitting normally
            // arrives on, so the page handles it like a failed request.
            scanInitLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject(0, "no picture picked")));
            return;
        }
        // The path is taken before the request goes out, so the callback uses the picture chosen
        // at call time.
        final String imagePath = picked.getPath();
        ApiService.getApi().getFitting().enqueue(new BusinessCallback<Fitting>(0) {
            @Override
            public void onSuccess(int code, Fitting data, GMResponse<Fitting> response) {
                if (data == null) {
                    // A successful call without data counts as a failure; the server message is
                    // read only when the response object is present.
                    scanInitLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject(code, response == null ? null : response.message)));
                    return;
                }
                // Only the path and fitting id are put here, so DealPicService finds no token
                // extra and fetches one itself.
                Map<String, String> params = new HashMap<>();
                params.put(DealPicService.EXTRA_IMAGE_PATH, imagePath);
                params.put(DealPicService.EXTRA_FITTING_ID, data.id);
                dealPicParamsLiveData.setValue(params);
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                // A transport failure carries the HTTP status rather than the business code.
                scanInitLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject(httpCode, msg)));
            }
        });
    }
}
