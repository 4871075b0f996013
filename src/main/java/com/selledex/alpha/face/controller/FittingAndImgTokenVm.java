/*
 * Offers three independent loads. Each is started by a public method that fires its work and
 * immediately returns a LiveData for the caller to observe: the fitting from the server, an upload
 * token, and the raw model files downloaded to local storage. The two network results are wrapped
 * in LiveDataWrapper holding either the value or a LiveErrorObject; the download result is a true
 * or false flag. Each method returns the same field instance on every call, so repeated calls
 * deliver new results into the same LiveData.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;

import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.base.event.LiveErrorObject;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.bean.User3DFace;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This Vm is used for fetching the fitting data, the token to upload images to qiniu and the model files.
 */
public class FittingAndImgTokenVm extends BaseVm {

    private MutableLiveData<LiveDataWrapper<Fitting>> fittingLiveData = new MutableLiveData<>();
    private MutableLiveData<LiveDataWrapper<String>> tokenLiveData = new MutableLiveData<>();
    private MutableLiveData<LiveDataWrapper<Boolean>> downloadResultLiveData = new MutableLiveData<>();

    /**
     * Set from the context on each download; the three model files are written here.
     */
    private File cacheDir;


    private void runModelDownloadAsync(Context context) {
        // ThreadUtil runs the blocking download off the calling thread, which is why the results
        // use postValue.
        ThreadUtil.execute(() -> downloadModelFiles(context));
    }

    private void downloadModelFiles(Context context) {
        // Files go in the app-specific external directory named ScanProcess.
        cacheDir = context.getExternalFilesDir("ScanProcess");
        if (!cacheDir.exists()) {
            cacheDir.getParentFile().mkdirs();
        }
        try {
            Response<GMResponse<User3DFace>> response = ApiService.getApi().getOriginalFace().execute();
            // The download proceeds only when the body and all three URLs are present; otherwise
            // false is posted without touching the cache or the files.
            if (response != null && response.body() != null && response.body().data != null
                    && !TextUtils.isEmpty(response.body().data.modeling_obj_url)
                    && !TextUtils.isEmpty(response.body().data.modeling_uv_url)
                    && !TextUtils.isEmpty(response.body().data.modeling_mini_mtl_url)) {
                // get fittingId from raw model
                User3DFace user3DFace = response.body().data;
                // The fitting id is cached under face_fitting_id before the downloads, so it
                // persists even if a download then fails.
                CacheManager.getCache(Constants.CACHE_NAME).put("face_fitting_id", user3DFace.face_id);
                // Fixed names model.obj, model.jpg and model.mtl, so each download overwrites the
                // previous model.
                FaceMixUtils.downloadFile(user3DFace.modeling_obj_url, new File(cacheDir, "model.obj").getAbsolutePath());
                FaceMixUtils.downloadFile(user3DFace.modeling_uv_url, new File(cacheDir, "model.jpg").getAbsolutePath());
                FaceMixUtils.downloadFile(user3DFace.modeling_mini_mtl_url, new File(cacheDir, "model.mtl").getAbsolutePath());
                downloadResultLiveData.postValue(new LiveDataWrapper<>(true));
            } else {
                downloadResultLiveData.postValue(new LiveDataWrapper<>(false));
            }
        } catch (IOException e) {
            // Only IOException is caught here; any I/O failure from the request or a download
            // posts false.
            downloadResultLiveData.postValue(new LiveDataWrapper<>(false));
            e.printStackTrace();
        }

    }

    private void fetchUploadToken() {
        // Uses token type 3, the same argument QiniuUploadTask passes.
        Call<GMResponse<TypeToken>> callGetToken = ApiService.getApi().getUploadToken(3);
        callGetToken.enqueue(new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int code, TypeToken data, GMResponse<TypeToken> response) {
                // A successful call without data still yields an error wrapper, holding a
                // LiveErrorObject built with no arguments.
                if (data != null) {
                    tokenLiveData.setValue(new LiveDataWrapper<>(data.token));
                } else {
                    tokenLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject()));
                }
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                // Network or business errors pass the HTTP code and message to the observer.
                tokenLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject(httpCode, msg)));
            }

            @Override
            public void onComplete(int code, Call call) {
                // Only delegates to the base class; there is no extra completion handling.
                super.onComplete(code, call);
            }
        });
    }

    private void fetchFitting() {
        Call<GMResponse<Fitting>> callFetchFitting = ApiService.getApi().getFitting();
        callFetchFitting.enqueue(new BusinessCallback<Fitting>(0) {
            @Override
            public void onSuccess(int code, Fitting data, GMResponse<Fitting> response) {
                // Delegates to onFittingSuccess, which wraps the fitting as is, even a null one.
                onFittingSuccess(code, data, response);
            }

            public void onFittingSuccess(int code, Fitting data, GMResponse<Fitting> response) {
                fittingLiveData.setValue(new LiveDataWrapper<>(data));
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                fittingLiveData.setValue(new LiveDataWrapper<>(new LiveErrorObject(httpCode, msg)));
            }
        });
    }

    /**
     * Starts a new request on every call and returns the shared LiveData, which may still hold the
     * previous result until the new one arrives.
     */
    public MutableLiveData<LiveDataWrapper<Fitting>> loadFittingLiveData() {
        fetchFitting();
        return fittingLiveData;
    }

    public MutableLiveData<LiveDataWrapper<String>> loadTokenLiveData() {
        fetchUploadToken();
        return tokenLiveData;
    }

    public MutableLiveData<LiveDataWrapper<Boolean>> startModelDownload(Context context) {
        runModelDownloadAsync(context);
        return downloadResultLiveData;
    }

    @Override
    public void initData() {

    }

    @Override
    public void init() {

    }
}
