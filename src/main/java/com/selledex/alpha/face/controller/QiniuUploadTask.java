/*
 * Uploads a set of local files with the Qiniu UploadManager. The constructor gives each path a
 * newly generated key, startUpload fetches an upload token from the server, and then every file is
 * put under its key. This object is the completion handler for each put: it collects finished
 * paths and calls onUploadSucceeded once every file has succeeded. A failed token request or
 * upload reports an error code to the listener instead. setListener must be called before
 * startUpload, since results go only to the listener.
 */
package com.selledex.alpha.face.controller;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import retrofit2.Call;

public class QiniuUploadTask implements UpCompletionHandler {
    private UploadManager uploadManager;

    /**
     * Maps generated key to local path; it is filled once in the constructor and read when
     * uploading and on each completion.
     */
    private Map<String, String> pathByKey = new HashMap<>();

    /**
     * The reverse map, from local path to uploaded key, grows by one entry per successful upload
     * and is handed to the listener as is.
     */
    private Map<String, String> uploadedKeys = new ConcurrentHashMap<>();

    private UploadListener listener;


    public QiniuUploadTask(String... filePaths) {
        uploadManager = new UploadManager();
        for (String path : filePaths) {
            pathByKey.put(UploadMD5Key.generateKey(), path);
        }
    }

    public void startUpload() {
        requestUploadToken();
    }

    private void requestUploadToken() {
        Call<GMResponse<TypeToken>> callGetToken = ApiService.getApi().getUploadToken(3);
        callGetToken.enqueue(new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int code, TypeToken data, GMResponse<TypeToken> response) {
                onTokenReceived(code, data, response);
            }

            public void onTokenReceived(int code, TypeToken data, GMResponse<TypeToken> response) {
                if (data == null && getListener() != null) {
                    getListener().onUploadFailed(8001);
                } else {
                    // All files are started with the same token; with no paths given, nothing is
                    // uploaded and the listener is never called.
                    uploadFiles(data.token);
                }
            }

            @Override
            public void onError(int code, int httpCode, String msg) {
                if (getListener() != null) {
                    getListener().onUploadFailed(8001);
                }
            }
        });
    }

    private void uploadFiles(String token) {
        for (String key : pathByKey.keySet()) {
            uploadManager.put(pathByKey.get(key), key, token, this, null);
        }
    }

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject rawResp) {
        if (responseInfo == null || !responseInfo.isOK()) {
            // Each failed file reports 8002 separately, so the listener can be told of failure
            // more than once.
            getListener().onUploadFailed(8002);
        } else {
            uploadedKeys.put(pathByKey.get(key), key);
            // Comparing the two map sizes makes success fire only when the last of the files
            // completes.
            if (getListener() != null && uploadedKeys.size() == pathByKey.size()) {
                getListener().onUploadSucceeded(uploadedKeys);
            }
        }
    }


    public UploadListener getListener() {
        return listener;
    }

    public QiniuUploadTask setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UploadListener {


        /**
         * When all files are uploaded successfully, the method will be called.
         *
         * @param uploadedKeys a map between local path and qiniu key
         */
        void onUploadSucceeded(Map<String, String> uploadedKeys);

        /**
         * When there are any failed tasks, the method will be called.
         *
         * @param errCode 8001 if something wrong happens when requesting a token from the server,
         *                8002 if something wrong happens when uploading file to qiniu
         */
        void onUploadFailed(int errCode);
    }
}
