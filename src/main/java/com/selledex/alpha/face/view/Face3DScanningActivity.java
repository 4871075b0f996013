/*
 * Screen that uploads a face photo given by file path and then opens one of two analysis screens.
 * intentWithNormal reads the path and a mode flag, and initialize either starts the chain of
 * upload callbacks or goes straight to failure. The chain fetches a token and uploads to Qiniu.
 * With createFrom 1 it then runs skin analysis and opens FaceSkinAnalysisActivity. With createFrom
 * 0 it registers the image, requests face points and opens FaceAnalysisActivity. Failures go to
 * showScanFailure, which either returns an error result to the caller or shows a popup. The back
 * key is consumed for as long as the screen is shown.
 */
package com.selledex.alpha.face.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.bean.FaceSkinBean;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/***
 * 3d 扫脸提照片给服务端
 */
public class Face3DScanningActivity extends BaseActivity {

    /**
     * Bound by Face3DScanningActivity$$ViewBinder, which fails when the id is missing from the
     * layout.
     */
    @Bind(R.id.face_scanning_hint)
    TextView face_scanning_hint;
    @Bind(R.id.face_scanning_ll)
    public LinearLayout mFaceScanningLl;
    /**
     * 1 selects the skin-analysis path and 0 the face-info path. With any other value a successful
     * upload starts no further step.
     */
    int createFrom = 0;
    private String imagePath;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // An absent path extra gives null, which initialize treats as a failure without sending
        // any request.
        imagePath = intent.getStringExtra("path_face_3d_pic");
        createFrom = intent.getIntExtra("model_create_from_scan", 0);
    }

    @Override
    public void initialize() {
        // Set before anything else runs, because sendPopupViewEvent reads PAGE_NAME.
        PAGE_NAME = "create_report";
        // Only the hint text differs here; the upload starts the same way in both modes.
        if (createFrom == 1) {
            face_scanning_hint.setText(R.string.image_uploading);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            uploadImage(imagePath);
        } else {
            showScanFailure();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the user cannot leave during the upload; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadImage(String imagePath) {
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
        // The completion lambda receives the generated key, and the follow-up requests use it as
        // the image URL.
        new UploadManager().put(filePath, UploadMD5Key.generateKey(), qiniuToken, (String key, ResponseInfo info, JSONObject response) -> onUploadComplete(filePath, key, info, response), null);
    }

    private void onUploadComplete(String filePath, String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            // Example: createFrom 1 sends the key to skin analysis, while 0 sends it to
            // createOneImage and then getOneImagePoints.
            if (createFrom == 1) {
                fetchFaceSkin(key);
            } else if (createFrom == 0) {
                fetchFaceInfo(key);
            }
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

            public void handleFaceInfo(int errorCode, OneImageBean result, GMResponse<OneImageBean> response) {
                // A missing result is handled as a face-info failure.
                if (result == null) {
                    onFaceInfoFailed(imageUrl);
                    return;
                }
                // The face id is taken directly from the createOneImage result and cached together
                // with the URL.
                CacheManager.getCache(Constants.CACHE_NAME).put("scan_face_id", result.face_id).apply();
                CacheManager.getCache(Constants.CACHE_NAME).put("face_scan_face_url", imageUrl).apply();
                analyzeFace(imageUrl);
            }

            @Override
            public void onError(int errorCode, int httpCode, String desc) {
                onFaceInfoFailed(imageUrl);
            }
        });
    }

    private void analyzeFace(String imageUrl) {
        ApiService.getApi().getOneImagePoints(imageUrl).enqueue(new BusinessCallback<FaceBean>(0) {
            @Override
            public void onSuccess(int errorCode, FaceBean result, GMResponse response) {
                // Success needs a non-null result with at least one face. A null result, null list
                // or empty list all show the failure.
                boolean isSuccess = result != null && result.faces != null && result.faces.size() >= 1;
                if (isSuccess) {
                    CacheManager.getCache(Constants.CACHE_NAME).put("face_info_red_dot", true).apply();
                    // The red-dot flag and EventBus message are sent before the analysis screen
                    // opens.
                    EventBus.getDefault().post(new EventMessage<>(22, true));

                    Intent intent = new Intent(Face3DScanningActivity.this, FaceAnalysisActivity.class);
                    intent.putExtra("face_point_bean", result);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the analysis screen skips
                    // it.
                    finish();
                } else {
                    showScanFailure();
                }
            }

            @Override
            public void onError(int errorCode, int httpCode, String desc) {
                showScanFailure();
            }
        });
    }

    private void fetchFaceSkin(String imageUrl) {
        // The upload key is prefixed with a fixed image host to make the full URL that analyseSkin
        // receives.
        String url = "http://images.example/" + imageUrl;
        ApiService.getApi().analyseSkin(url).enqueue(new BusinessCallback<FaceSkinBean>(0) {
            @Override
            public void onSuccess(int errorCode, FaceSkinBean skinBean, GMResponse response) {
                CacheManager.getCache(Constants.CACHE_NAME).put("face_skin_bean", JSON.toJSONString(skinBean)).apply();
                Intent intent = new Intent(Face3DScanningActivity.this, FaceSkinAnalysisActivity.class);
                intent.putExtra("face_point_bean", skinBean);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int errorCode, int httpCode, String desc) {
                // 返回分析失败
                setResult(RESULT_OK, new Intent().putExtra("error_code", httpCode));
                // The caller receives RESULT_OK even here and has to tell failure apart by the
                // error_code extra, which holds the HTTP code.
                finish();
            }
        });
        // Runs right after the request is enqueued, so the event is sent whatever the analysis
        // result turns out to be.
        sendReportStatusEvent();
    }

    private void sendReportStatusEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", "test_skin_type");
        params.put("report_name", "shoot_success");
        StatisticsSDK.onEvent("report_status", params);
    }

    private void showScanFailure() {
        if (createFrom == 1) {
            // In skin mode failures return RESULT_OK with error_code 0 rather than showing the
            // popup.
            setResult(RESULT_OK, new Intent().putExtra("error_code", 0));
            finish();
        } else {
            sendPopupViewEvent();
            LayoutInflater inflater = LayoutInflater.from(this);
            View failView = inflater.inflate(R.layout.pop_upload_3d_face_fail, null);
            Button mBtn = (Button) failView.findViewById(R.id.pop_upload_3d_face_fail_btn);
            // The popup wraps its content. It is focusable, and touches outside it do not dismiss
            // it.
            PopupWindow popupWindow = new PopupWindow(failView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            //获取Activity当前Window内容，设置背景透明度
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Showing is posted to the view's queue because showAtLocation needs the anchor
            // attached to a window.
            mFaceScanningLl.post(() -> showFailPopup(lp, popupWindow));
            // Any dismissal restores the window's full opacity.
            popupWindow.setOnDismissListener(() -> restoreAlpha(lp));
            mBtn.setOnClickListener(v -> dismissFailPopup(popupWindow, v));
        }
    }

    private void showFailPopup(WindowManager.LayoutParams lp, PopupWindow popupWindow) {
        // Skips dimming and showing when the activity is already finishing.
        if (!isFinishing()) {
            // Dims the screen behind the popup to 40% opacity.
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            popupWindow.showAtLocation(mFaceScanningLl, Gravity.CENTER, 0, 0);
        }
    }

    private void restoreAlpha(WindowManager.LayoutParams lp) {

        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void dismissFailPopup(PopupWindow popupWindow, View v) {
        // Dismissing triggers restoreAlpha, and then the screen closes.
        popupWindow.dismiss();
        finish();
    }

    private void sendPopupViewEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", PAGE_NAME);
        params.put("popup_name", "entering_fail");
        StatisticsSDK.onEvent("popup_view", params);
    }

    /**
     * The path is ignored; every failure leads to the same showScanFailure handling.
     */
    private void onUploadFailed(String filePath) {
        showScanFailure();
    }

    private void onFaceInfoFailed(String imageUrl) {
        showScanFailure();
    }

    @Override
    public int loadLayoutId() {
        // The layout must contain both ids the view binder looks up.
        return R.layout.activity_face_3d_scanning;
    }

}
