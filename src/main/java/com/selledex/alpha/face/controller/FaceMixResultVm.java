/*
 * Sends the blended face model to the server and fetches share data for the current fitting id.
 * The upload has two stages: the three blended model files are uploaded first, then the URLs that
 * come back are submitted along with the cached fitting id. Both outcomes reach observers through
 * uploadSuccess. requestShare adds the user id to the returned share url before it publishes the
 * channel and share bean as a pair.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.util.Pair;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.face.bean.ShareUnlockStar;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;

import java.io.File;
import java.util.Map;

public class FaceMixResultVm extends BaseVm {

    private MutableLiveData<Boolean> busy = new MutableLiveData<>();

    /**
     * False if either the file upload or the submit call fails; true only after both succeed.
     */
    private MutableLiveData<Boolean> uploadSuccess = new MutableLiveData<>();

    /**
     * Pairs the channel that was passed to requestShare with the share bean the server returned
     * for it.
     */
    private MutableLiveData<Pair<String, ShareBean>> shareData = new MutableLiveData<>();

    /**
     * The upload task receives the obj, jpg and mtl files of the blended model directory, in that
     * order.
     */
    public void uploadFaceModel() {
        File file = new File(FaceConstants.BLENDED_MODEL_DIR);
        QiniuUploadTask task = new QiniuUploadTask(
                new File(file, "model.obj").getAbsolutePath(),
                new File(file, "model.jpg").getAbsolutePath(),
                new File(file, "model.mtl").getAbsolutePath()
        );
        task.setListener(new QiniuUploadTask.UploadListener() {
            @Override
            public void onUploadSucceeded(Map<String, String> response) {
                // The submit call starts only after every file upload has succeeded.
                submitFaceModel(response);
            }

            @Override
            public void onUploadFailed(int failed) {
                uploadSuccess.setValue(false);
            }
        });
        task.startUpload();
    }

    /**
     * The upload response is looked up by each file's local absolute path; the API takes obj, mtl,
     * jpg, which is not the order used for the upload.
     */
    private void submitFaceModel(Map<String, String> response) {
        File file = new File(FaceConstants.BLENDED_MODEL_DIR);
        ApiService.getApi()
                .submitFaceModel(
                        CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", ""),
                        response.get(new File(file, "model.obj").getAbsolutePath()),
                        response.get(new File(file, "model.mtl").getAbsolutePath()),
                        response.get(new File(file, "model.jpg").getAbsolutePath())
                )
                .enqueue(new BusinessCallback<Object>(0) {
                    @Override
                    public void onSuccess(int i, Object o, GMResponse<Object> gmResponse) {
                        uploadSuccess.setValue(true);
                    }

                    @Override
                    public void onError(int i, int i1, String s) {
                        uploadSuccess.setValue(false);
                    }
                });
    }

    /**
     * channel is used only in the request and in the published pair, while shareChannel is only
     * sent to the server.
     */
    public void requestShare(String channel, String shareChannel) {
        ApiService.getApi()
                .getShareUnlockStar(channel, CacheManager.getCache(Constants.CACHE_NAME).getString("face_fitting_id", ""), "1", shareChannel)
                .enqueue(new BusinessCallback<ShareUnlockStar>(0) {
                    @Override
                    public void onSuccess(int i, ShareUnlockStar shareUnlockStar, GMResponse<ShareUnlockStar> gmResponse) {
                        handleShare(i, shareUnlockStar, gmResponse);
                    }

                    public void handleShare(int i, ShareUnlockStar shareUnlockStar, GMResponse<ShareUnlockStar> gmResponse) {
                        ShareBean bean = shareUnlockStar.share_data;
                        // Appends a query parameter by hand, starting the query string if the url
                        // has none; the mutated bean is what gets posted.
                        bean.url += (bean.url.contains("?") ? "&" : "?") + "from_user_id=" + CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
                        // share_data is the same object as bean, so the published value carries
                        // the extra parameter: with uid 42, "/s/1" becomes "/s/1?from_user_id=42"
                        // and "/s/1?a=b" becomes "/s/1?a=b&from_user_id=42".
                        shareData.setValue(new Pair<>(channel, shareUnlockStar.share_data));
                    }

                    // Errors publish nothing, so shareData keeps its last value.
                    @Override
                    public void onError(int i, int i1, String s) {

                    }
                });
    }

    public MutableLiveData<Boolean> getBusy() {
        return busy;
    }

    public MutableLiveData<Boolean> getUploadSuccess() {
        return uploadSuccess;
    }

    public MutableLiveData<Pair<String, ShareBean>> getShareData() {
        return shareData;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
