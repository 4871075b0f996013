/*
 * Backs the face model screen. It checks the login flag, then shows the already blended model,
 * blends the scan with the raw model, or first downloads the raw model files and then blends.
 * Blending and blocking downloads run on one HandlerThread, so they execute one at a time in post
 * order and report back with postValue. loadModel, the network callbacks and showModelFile use
 * setValue instead, which needs the main thread. init must run before loadModel or refreshModel,
 * since it creates workHandler. The fitting id stored during download and the posted screenshot
 * file are later read by share and uploadModel.
 */
package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.FaceConstants;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.GmFaceData;
import com.selledex.alpha.face.bean.GmFaceMixException;
import com.selledex.alpha.face.bean.ShareUnlockStar;
import com.selledex.alpha.face.bean.User3DFace;
import com.selledex.alpha.face.bean.UserShareInviteCode;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.bean.ShareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * the main vm for mixing scan face with raw model;
 *
 */
public class FaceMixVm extends BaseVm {

    /**
     * LiveData exposed to the view
     */
    // 0: error or not logged in, 1: model ready to view, 7: downloading model files
    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();

    private MutableLiveData<Pair<String, ShareBean>> shareLiveData = new MutableLiveData<>();

    private MutableLiveData<File> objFileLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> uploadResultLiveData = new MutableLiveData<>();
    private MutableLiveData<List<DownloadTask>> downloadTasksLiveData = new MutableLiveData<>();
    private MutableLiveData<File> screenshotLiveData = new MutableLiveData<>();
    private MutableLiveData<String> inviteCodeLiveData = new MutableLiveData<>();

    /**
     * Single worker thread; it is started in init and quit in onCleared, so this ViewModel owns
     * its lifetime.
     */
    private HandlerThread handlerThread = new HandlerThread("MixVm");
    // 用于异步处理的 Handler，异步下载模型文件，混模等操作的 handler.
    private Handler workHandler;

    @Override
    public void init() {
        handlerThread.start();
        // Bound to the worker looper, so every Runnable posted here runs off the main thread, one
        // after another.
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Shows the blended model if it is up to date, otherwise blends the scan data or downloads the raw model first.
     */
    public void loadModel() {
        // Must be called on the main thread, because the not-logged-in branch and the ready branch
        // use setValue.
        boolean logOn = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false);
        if (!logOn) {
            statusLiveData.setValue(0);
            return;
        }
        // Three cases in order: an up-to-date blend is shown at once; otherwise existing scan data
        // is blended on the worker; otherwise the raw model is downloaded first, and that path
        // still needs scan data to blend.
        if (FaceMixManager.getInstance().isBlendedNewer()) {
            objFileLiveData.setValue(FaceMixManager.getInstance().getBlendedData().getObjFile());
            statusLiveData.setValue(1);
        } else if (FaceMixManager.getInstance().hasScanData()) {
            workHandler.post(this::loadGeneratedModel);
        } else {
            workHandler.post(this::downloadModel);
        }
    }

    /**
     * once called, the method will post the newest generated model file on the main thread
     */
    private void loadGeneratedModel() {
        // Runs on the worker thread; if blending throws GmFaceMixException, no file is posted and
        // the status becomes 0.
        try {
            objFileLiveData.postValue(FaceMixManager.getInstance()
                    .blendScanWithRaw().syncBlended()
                    .getBlendedData().getObjFile());
            statusLiveData.postValue(1);
        } catch (GmFaceMixException e) {
            e.printStackTrace();
            statusLiveData.postValue(0);
        }
    }

    /**
     * downloading the raw model from the network and making the mix with scan
     */
    private void downloadModel() {
        try {
            // The scan data supplies the local paths that the downloaded raw files are written to.
            GmFaceData faceData = FaceMixManager.getInstance().getScanData();
            Response<GMResponse<User3DFace>> response = ApiService.getApi().getOriginalFace().execute();
            // All three URLs must be present; a missing response body or any empty URL ends the
            // work with status 0 before anything is downloaded.
            if (response == null || response.body() == null
                    || response.body().data == null
                    || TextUtils.isEmpty(response.body().data.modeling_obj_url)
                    || TextUtils.isEmpty(response.body().data.modeling_uv_url)
                    || TextUtils.isEmpty(response.body().data.modeling_mini_mtl_url)) {
                statusLiveData.postValue(0);
                return;
            }
            // Status 7 is posted before the three blocking downloads, so observers see it while
            // they run.
            statusLiveData.postValue(7);
            User3DFace user3DFace = response.body().data;
            // The fitting id is stored before downloading, so it is kept even if a later download
            // or the blend fails; share and uploadModel read it.
            FaceMixManager.getInstance().setFittingId(user3DFace.face_id);
            FaceMixUtils.downloadFile(user3DFace.modeling_obj_url, faceData.getObjFile().getAbsolutePath());
            FaceMixUtils.downloadFile(user3DFace.modeling_uv_url, faceData.getUvFile().getAbsolutePath());
            FaceMixUtils.downloadFile(user3DFace.modeling_mini_mtl_url, faceData.getMtlFile().getAbsolutePath());
            // Blending runs only if scan data exists after the downloads; otherwise the status
            // falls back to 0.
            if (FaceMixManager.getInstance().hasScanData()) {
                objFileLiveData.postValue(FaceMixManager.getInstance()
                        .blendScanWithRaw().syncBlended()
                        .getBlendedData().getObjFile());
                statusLiveData.postValue(1);
            } else {
                statusLiveData.postValue(0);
            }
        } catch (Exception e) {
            // Catches every exception, including I/O errors from execute and the downloads as well
            // as blend failures, and reports them all as status 0.
            e.printStackTrace();
            statusLiveData.postValue(0);
        }
    }

    /**
     * Blends the scan face with the raw model again on the worker thread and posts the new model file.
     */
    public void refreshModel() {
        // Unlike loadModel, this skips the login and freshness checks and always blends again.
        workHandler.post(this::postModelFile);
    }

    /**
     * the method mixes the scan face with raw model and post the generated model file on the main thread
     */
    private void postModelFile() {
        // On GmFaceMixException only the stack trace is printed; objFileLiveData keeps its old
        // file and statusLiveData is not touched.
        try {
            objFileLiveData.postValue(FaceMixManager.getInstance()
                    .blendScanWithRaw().syncBlended()
                    .getBlendedData().getObjFile());
        } catch (GmFaceMixException e) {
            e.printStackTrace();
        }
    }

    public void fetchInviteCode() {
        // Asynchronous Retrofit call; on Android its callbacks arrive on the main thread, which is
        // why onResponse can use setValue.
        Call<GMResponse<UserShareInviteCode>> callShareInviteCode = ApiService.getApi().getShareInviteCode();
        callShareInviteCode.enqueue(new Callback<GMResponse<UserShareInviteCode>>() {
            @Override
            public void onResponse(Call<GMResponse<UserShareInviteCode>> call, Response<GMResponse<UserShareInviteCode>> response) {
                UserShareInviteCode shareInviteCode = response.body().data;
                String inviteCode = shareInviteCode.code;
                inviteCodeLiveData.setValue(inviteCode);
            }

            // Failures are ignored, so inviteCodeLiveData keeps its previous value.
            @Override
            public void onFailure(Call<GMResponse<UserShareInviteCode>> call, Throwable t) {

            }
        });
    }

    /**
     * Saves the bitmap as a PNG file and posts the file; the bitmap is recycled afterwards.
     */
    public void saveScreenshot(Bitmap bitmap, String saveName) {
        if (bitmap == null || TextUtils.isEmpty(saveName)) {
            return;
        }
        File screenshot = null;
        try {
            // The file is created in FaceConstants.FACE_DIR under the given name; FileOutputStream
            // overwrites an existing file of that name.
            screenshot = new File(FaceConstants.FACE_DIR, saveName);
            FileOutputStream os = new FileOutputStream(screenshot);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bitmap is recycled after the write attempt whether or not it succeeded, so callers
        // must not use it after this call.
        bitmap.recycle();
        // postValue lets this method be called from any thread.
        screenshotLiveData.postValue(screenshot);
    }

    /**
     * Requests the share data from the server.
     *
     * @param shareType for "2" the saved screenshot is used as the share image
     */
    public void share(final String shareType, String settingId) {
        // The fitting id comes from FaceMixManager, which downloadModel sets; the constant "1" and
        // settingId are passed through unchanged.
        Call<GMResponse<ShareUnlockStar>> callShareUnlockStar = ApiService.getApi().getShareUnlockStar(shareType, FaceMixManager.getInstance().getFittingId(), "1", settingId);
        callShareUnlockStar.enqueue(new BusinessCallback<ShareUnlockStar>(0) {
            @Override
            public void onSuccess(int code, ShareUnlockStar data, GMResponse<ShareUnlockStar> response) {
                ShareBean shareBean = data.share_data;
                String url = shareBean.url;
                // The user id is joined with '&', so it extends a URL that already carries a query
                // string: for example, ...?a=1 becomes ...?a=1&from_user_id=<uid>.
                String newUrl = url + "&from_user_id=" + UserManager.getInstance().getUid();
                shareBean.url = newUrl;
                // For share type "2" the image is the local screenshot, so saveScreenshot must
                // have posted a file before the server answers.
                if (shareType.equals("2")) {
                    data.share_data.image = screenshotLiveData.getValue().getAbsolutePath();
                    data.share_data.isScreenshot = true;
                }
                shareLiveData.setValue(new Pair<>(shareType, data.share_data));
            }

            // Errors are ignored; shareLiveData is left unchanged.
            @Override
            public void onError(int code, int httpCode, String msg) {
            }
        });
    }

    public void uploadModel() {
        // Uploads the three files of the current blend, so a blend must exist; the local paths
        // also serve as the lookup keys for the uploaded names.
        final String objPath = FaceMixManager.getInstance().getBlendedData().getObjFile().getAbsolutePath();
        final String uvPath = FaceMixManager.getInstance().getBlendedData().getUvFile().getAbsolutePath();
        final String mtlPath = FaceMixManager.getInstance().getBlendedData().getMtlFile().getAbsolutePath();
        QiniuUploadTask uploadTask = new QiniuUploadTask(objPath, uvPath, mtlPath);
        uploadTask.setListener(new QiniuUploadTask.UploadListener() {
            @Override
            public void onUploadSucceeded(Map<String, String> uploadedKeys) {
                // The remote keys are looked up by local path and passed in obj, mtl, uv order,
                // which differs from the obj, uv, mtl order given to the upload task.
                Call<GMResponse<Object>> callUpload = ApiService.getApi().submitFaceModel(
                        FaceMixManager.getInstance().getFittingId(),
                        uploadedKeys.get(objPath),
                        uploadedKeys.get(mtlPath),
                        uploadedKeys.get(uvPath));
                callUpload.enqueue(new BusinessCallback<Object>(0) {
                    @Override
                    public void onSuccess(int code, Object data, GMResponse<Object> response) {
                        uploadResultLiveData.setValue(true);
                    }

                    @Override
                    public void onError(int code, int httpCode, String msg) {
                        // A failed submit here or a failed upload below both set the result to
                        // false.
                        uploadResultLiveData.setValue(false);
                    }
                });
            }

            @Override
            public void onUploadFailed(int errCode) {
                uploadResultLiveData.setValue(false);
            }
        });
        // Nothing is uploaded before this call; its first step is the token request.
        uploadTask.startUpload();
    }

    public void showModelFile() {
        // Sets the current blended file again on the main thread, without blending.
        objFileLiveData.setValue(FaceMixManager.getInstance().getBlendedData().getObjFile());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCleared() {
        super.onCleared();
        // quitSafely lets messages that are already due finish, so a running download or blend
        // completes before the thread ends.
        handlerThread.quitSafely();
    }

    public MutableLiveData<List<DownloadTask>> getDownloadTasksLiveData() {
        return downloadTasksLiveData;
    }

    public MutableLiveData<Boolean> getUploadResultLiveData() {
        return uploadResultLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<Pair<String, ShareBean>> getShareLiveData() {
        return shareLiveData;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<File> getObjFileLiveData() {
        return objFileLiveData;
    }

    public MutableLiveData<File> getScreenshotLiveData() {
        return screenshotLiveData;
    }

    public MutableLiveData<String> getInviteCodeLiveData() {
        return inviteCodeLiveData;
    }
}
