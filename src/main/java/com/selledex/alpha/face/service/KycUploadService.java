/*
 * IntentService that, for each intent, runs a chain of callbacks that uploads a local face image
 * and registers it with the server. The chain gets an upload token, uploads the file with Qiniu's
 * UploadManager under a generated key, and passes that key to createOneImage. It then caches the
 * key and a red-dot flag, posts an EventBus message, and fetches the face id and caches it. Each
 * step starts only from the callback of the one before it. onHandleIntent returns once the first
 * request is enqueued. The failure handlers have empty bodies, so a failure at any step ends the
 * chain with no further action.
 */
package com.selledex.alpha.face.service;

import android.app.IntentService;
import android.content.Intent;

import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/***
 * 处理kyc评估图片上传服务
 */
public class KycUploadService extends IntentService {

    /**
     * Intent extra key under which callers put the local path of the image to upload.
     */
    public static String IMAGE_URL_EXTRA = "kyc_image_url";
    /**
     * Overwritten by each intent; later steps use the path passed as a parameter, not this field.
     */
    private String imageUrl;

    public KycUploadService() {
        super("KycUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageUrl = intent.getStringExtra(IMAGE_URL_EXTRA);
        uploadImage(imageUrl);
    }

    private void uploadImage(String imagePath) {
        // The token request's argument is passed as is. A success with a null body is handled the
        // same way as a network error.
        ApiService.getApi().getUploadToken(1).enqueue(new BusinessCallback<TypeToken>(0) {
            public void onSuccess(int errorCode, TypeToken result, GMResponse response) {
                if (result != null) {
                    String qiniuToken = result.token;
                    uploadFile(imagePath, qiniuToken);
                } else {
                    onUploadFailed(imagePath);
                }
            }

            public void onError(int errorCode, int httpCode, String desc) {
                onUploadFailed(imagePath);
            }

            @Override
            public void onComplete(int errorCode, Call call) {
                super.onComplete(errorCode, call);
            }
        });
    }

    private void uploadFile(String filePath, String qiniuToken) {
        // UploadMD5Key.generateKey() supplies the storage key. The completion lambda gets that key
        // back, and it becomes the image URL used in later steps. The final null passes no upload
        // options.
        new UploadManager().put(filePath, UploadMD5Key.generateKey(), qiniuToken, (String key, ResponseInfo info, JSONObject response) -> onUploadComplete(filePath, key, info, response), null);
    }

    private void onUploadComplete(String filePath, String key, ResponseInfo info, JSONObject response) {
        // On success the returned key is passed on as the image URL; any other response goes to
        // the empty failure handler.
        if (info.isOK()) {
            fetchFaceInfo(key);
        } else {
            onUploadFailed(filePath);
        }
    }

    private void fetchFaceInfo(String imageUrl) {
        ApiService.getApi().createOneImage(imageUrl).enqueue(new BusinessCallback<OneImageBean>(0) {
            @Override
            public void onSuccess(int errorCode, OneImageBean result, GMResponse response) {
                handleFaceInfo(errorCode, result, response);
            }

            // Unlike the activity's version, this does not check result. The URL and red-dot flag
            // are cached, and the event is posted, for any successful response.
            public void handleFaceInfo(int errorCode, OneImageBean result, GMResponse<OneImageBean> response) {
                // imageUrl here is fetchFaceInfo's parameter, the upload key, which hides the
                // field of the same name.
                CacheManager.getCache(Constants.CACHE_NAME).put("face_scan_face_url", imageUrl).apply();
                CacheManager.getCache(Constants.CACHE_NAME).put("face_info_red_dot", true).apply();
                EventBus.getDefault().post(new EventMessage<>(22, true));
                // The face id comes from a separate getOneImage request, not from the
                // createOneImage result.
                fetchScanFaceId();
            }

            @Override
            public void onError(int errorCode, int httpCode, String desc) {
                onFaceInfoFailed(imageUrl);
            }
        });
    }

    private void fetchScanFaceId() {
        ApiService.getApi().getOneImage().enqueue(new BusinessCallback<OneImageBean>(0) {

            @Override
            public void onSuccess(int errorCode, OneImageBean result, GMResponse response) {
                // A success with no body leaves the cached face id as it was.
                if (result != null) {
                    CacheManager.getCache(Constants.CACHE_NAME).put("scan_face_id", result.face_id).apply();
                }
            }

            // Errors are ignored, so any previously cached scan_face_id remains.
            @Override
            public void onError(int errorCode, int httpCode, String desc) {
            }
        });
    }

    /**
     * Empty, so a failed token fetch or upload ends the chain.
     */
    private void onUploadFailed(String filePath) {
    }

    private void onFaceInfoFailed(String imageUrl) {
    }
}
