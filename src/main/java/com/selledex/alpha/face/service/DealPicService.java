/*
 * Handles one intent at a time on the IntentService's worker thread, so the blocking upload and
 * server calls here run in order. The job checks the picture, remembers the fitting id, takes or
 * fetches a token and uploads under a new key. It then asks the server to build the image and
 * caches the key and face id. A failure stops the job after a single event; a full run posts
 * UPLOAD_SUCCESS followed by a build event.
 */
package com.selledex.alpha.face.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.face.bean.TurnToOneImage;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.GMResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import retrofit2.Response;

/**
 * Uploads the face picture of a scan (or one picked from the album) to Qiniu and has the server
 * build the face model from it. Each step is posted as a {@link TurnToOneImage} event:
 * UPLOAD_SUCCESS or UPLOAD_FAILED, then BUILD_SUCCESS or BUILD_FAILED.
 */
public class DealPicService extends IntentService {

    /** Local path of the picture. */
    public static final String EXTRA_IMAGE_PATH = "deal_pic_image_path";
    /** Fitting (scan) id the picture belongs to. */
    public static final String EXTRA_FITTING_ID = "deal_pic_fitting_id";
    /** Qiniu upload token; fetched here when missing. */
    public static final String EXTRA_IMG_TOKEN = "deal_pic_img_token";

    /** Upload token type of the scan pictures. */
    private static final int TOKEN_TYPE_SCAN = 3;

    /**
     * The string names the service's worker thread.
     */
    public DealPicService() {
        super("DealPicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent may be null when the system restarts the service, so there is nothing to do.
        if (intent == null) {
            return;
        }
        String imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        String fittingId = intent.getStringExtra(EXTRA_FITTING_ID);
        String token = intent.getStringExtra(EXTRA_IMG_TOKEN);

        // A missing path, a directory or an absent file each fails before any network call, and
        // the path is included in the message.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            post(TurnToOneImage.State.UPLOAD_FAILED, "picture not found: " + imagePath);
            return;
        }
        if (!TextUtils.isEmpty(fittingId)) {
            // Cached before the upload, so the id is kept even if a later step fails; an empty id
            // leaves the stored one unchanged.
            CacheManager.getCache(Constants.CACHE_NAME).put("face_fitting_id", fittingId).apply();
        }
        try {
            // A token passed in skips the request; the extras FaceMixChoiceVm posts carry none.
            if (TextUtils.isEmpty(token)) {
                token = fetchToken();
            }
        } catch (IOException e) {
            post(TurnToOneImage.State.UPLOAD_FAILED, e.getMessage());
            return;
        }
        // fetchToken returns null when the body or its data is missing, which ends up here.
        if (TextUtils.isEmpty(token)) {
            post(TurnToOneImage.State.UPLOAD_FAILED, "no upload token");
            return;
        }

        // A fresh key is made for each job. The same key is sent to the server and cached once the
        // build succeeds.
        String key = UploadMD5Key.generateKey();
        // syncPut blocks until the upload finishes; it runs on the service's worker thread.
        ResponseInfo info = new UploadManager().syncPut(imagePath, key, token, null);
        if (info == null || !info.isOK()) {
            post(TurnToOneImage.State.UPLOAD_FAILED, info == null ? "upload failed" : info.error);
            return;
        }
        // Posted before the build request, so observers see progress; a BUILD event always follows
        // it.
        post(TurnToOneImage.State.UPLOAD_SUCCESS, null);

        try {
            Response<GMResponse<OneImageBean>> response = ApiService.getApi().createOneImage(key).execute();
            GMResponse<OneImageBean> body = response.body();
            // An HTTP failure, an empty body or a non-zero business error all fail the build. The
            // message falls back to the HTTP status text when there is no body.
            if (!response.isSuccessful() || body == null || body.error != 0) {
                post(TurnToOneImage.State.BUILD_FAILED, body == null ? response.message() : body.message);
                return;
            }
            // The upload key is stored, not a full url, and only after the server accepted it.
            CacheManager.getCache(Constants.CACHE_NAME).put("face_scan_face_url", key).apply();
            // The face id is cached only when present; otherwise the previously stored id remains.
            if (body.data != null && !TextUtils.isEmpty(body.data.face_id)) {
                CacheManager.getCache(Constants.CACHE_NAME).put("scan_face_id", body.data.face_id).apply();
            }
            post(TurnToOneImage.State.BUILD_SUCCESS, null);
        } catch (IOException e) {
            post(TurnToOneImage.State.BUILD_FAILED, e.getMessage());
        }
    }

    private String fetchToken() throws IOException {
        // An HTTP error usually leaves the body null, which returns null and is reported as "no
        // upload token".
        Response<GMResponse<TypeToken>> response = ApiService.getApi().getUploadToken(TOKEN_TYPE_SCAN).execute();
        GMResponse<TypeToken> body = response.body();
        if (body == null || body.data == null) {
            return null;
        }
        return body.data.token;
    }

    private static void post(TurnToOneImage.State state, String errorMessage) {
        TurnToOneImage event = new TurnToOneImage();
        event.state = state;
        event.errorMessage = errorMessage;
        // Uses the default EventBus, so every registered subscriber of TurnToOneImage receives
        // each step.
        EventBus.getDefault().post(event);
    }
}
