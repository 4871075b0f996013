/*
 * Shows a list of face-related cards and starts the face analysis flow when the user's own face
 * card is tapped. The items list is shared with FaceInfoAdapter: pull-to-refresh clears it,
 * re-adds the optional my-face card and reloads page one, while load-more appends the next page of
 * 20. Tapping the face card follows cached values and server calls that end in a question page,
 * FaceAnalysisActivity or the camera screen. A second chain, started by FaceTokenCallback, uploads
 * a local photo, asks the server to build a face model from it and then opens the analysis.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.adapter.FaceInfoAdapter;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.face.bean.PersonActive;
import com.selledex.alpha.face.bean.User3DFace;
import com.selledex.alpha.home.postbbs.UploadMD5Key;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.base.utils.PermissionUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Response;

public class FaceInfoActivity extends BaseActivity implements View.OnClickListener, FaceInfoAdapter.OnItemClickListener {

    @Bind(R.id.header_back_iv)
    public ImageView mFaceInfoBack;
    @Bind(R.id.header_title_tv)
    public TextView mFaceInfoTitle;
    @Bind(R.id.face_info_cards_rv)
    public RecyclerView mFaceInfoCardsRv;
    @Bind(R.id.face_info_srl)
    public SmartRefreshLayout mFaceInfoSrl;

    private FaceInfoAdapter adapter;
    /**
     * Passed by reference to the adapter; each change below is followed by notifyDataSetChanged so
     * the list view stays in step.
     */
    private List<PersonActive.PersonActiveItem> items = new ArrayList<>();
    /**
     * Next page number to request. It starts at 1 and advances only after a page that returned at
     * least one entry.
     */
    private int page = 1;
    /**
     * Written on a worker thread by check3DModel. It is true only when all three model URLs came
     * back non-empty.
     */
    private boolean hasModel3D = false;

    @Override
    public void initialize() {
        PAGE_NAME = "face_information";
        initViews();

        // Runs after initViews because it registers a listener on the adapter that initViews
        // creates.
        initListeners();
    }

    private void initViews() {
        mFaceInfoTitle.setText(this.getResources().getString(R.string.face_info));
        // 添加我的面容
        addMyFaceItem();

        // Created after addMyFaceItem, so the my-face card, when present, is the first row.
        adapter = new FaceInfoAdapter(FaceInfoActivity.this, items);
        mFaceInfoCardsRv.setLayoutManager(new LinearLayoutManager(FaceInfoActivity.this));
        mFaceInfoCardsRv.setAdapter(adapter);

        // Must run after the adapter is set, because the first page's callback calls
        // notifyDataSetChanged on it.
        loadAndCheck3DModel();
    }

    private void initListeners() {
        mFaceInfoBack.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mFaceInfoSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadFaceInfo();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh rebuilds the list from scratch: page resets to 1 and the my-face card is
                // re-added before the fetch so it stays on top.
                page = 1;
                items.clear();
                addMyFaceItem();
                adapter.notifyDataSetChanged();
                loadFaceInfo();
            }
        });
    }

    private void loadFaceInfo(){
        // Requests page number page with a page size of 20 and appends whatever comes back to
        // items.
        ApiService.getApi().getPersonActivities(page, 20).enqueue(new BusinessCallback<PersonActive>(0) {
            @Override
            public void onSuccess(int errorCode, PersonActive responseData, GMResponse gmResponse) {
                if (responseData != null && responseData.data != null) {
                    items.addAll(responseData.data);
                    adapter.notifyDataSetChanged();
                    // An empty page leaves page unchanged, so the next load-more asks for the same
                    // page again. For example, after pages 1 and 2 return data page is 3, and an
                    // empty page 3 keeps it at 3.
                    if (responseData.data.size() != 0) {
                        page++;
                    }
                }

                // Both indicators are closed on success and on error, whichever gesture started
                // the load.
                finishRefresh();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                finishRefresh();
            }
        });
    }

    private void finishRefresh(){
        mFaceInfoSrl.finishRefresh();
        mFaceInfoSrl.finishLoadMore();
    }

    private void addMyFaceItem() {
        // The card appears only when the cached homescan flag is true; a missing key counts as
        // false.
        boolean anaFaceCache = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("homescan", false);
        if (anaFaceCache) {
            // 我的面容
            PersonActive.PersonActiveItem myFace = new PersonActive.PersonActiveItem();
            // Type 1 marks the card that onItemClick routes into startFaceFlow.
            myFace.type = 1;
            myFace.name = this.getResources().getString(R.string.my_face);
            myFace.description = this.getResources().getString(R.string.accurate_face_analysis_for_your_beauty);
            items.add(myFace);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(PersonActive.PersonActiveItem item) {
        // Type 0 cards open their agreement_url through ACTION_VIEW. Type 1 is the my-face card,
        // and other types do nothing.
        switch (item.type) {
            case 0:
                Uri view_uri = Uri.parse(item.agreement_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, view_uri);
                startActivity(intent);
                break;
            case 1:
                // 我的面容
                if (!isLogin()) {
                    // Static flag read outside this class; onDestroy clears it again.
                    Constants.LoginStatus.fromFaceInfo = true;
                }

                trackButtonClick("feature");
                startFaceFlow();
                break;
        }
    }

    private void startFaceFlow() {
        // 面相分析
        //未完成(未扫描和3D建模)的提问
        String question_url = CacheManager.getCache(Constants.CACHE_NAME).getString("question_url", "");
        question_url = question_url.trim();
        // After the trim, a blank or whitespace-only value counts as absent, and control moves on
        // to the cached face data.
        if (!TextUtils.isEmpty(question_url)) {
            // A pending question URL takes priority over any saved face; two fixed query
            // parameters are appended to it.
            Intent faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(question_url + "?need_exe_all_kyc=exe_all&from_page=FaceInfoActivity_uri"));
            startActivity(faceIntent);

        } else {
            String faceUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", "");
            String faceId = CacheManager.getCache(Constants.CACHE_NAME).getString("scan_face_id", "");
            // The server lookup is skipped only when both the cached image URL and the face id are
            // present.
            if (TextUtils.isEmpty(faceUrl) || TextUtils.isEmpty(faceId)) {
                // 没有人脸数据 走向上传 图片识别主逻辑
                showLD();
                requestFaceScan();
            } else {
                openFaceAnalysis(faceUrl);
            }
        }
    }

    private void requestFaceScan() {
        ApiService.getApi().getOneImage().enqueue(new BusinessCallback<OneImageBean>(0) {
            @Override
            public void onSuccess(int code, OneImageBean body, GMResponse<OneImageBean> baseResponse) {

                // A null body falls back to the camera, as in openFaceAnalysis.
                if (body != null && !TextUtils.isEmpty(body.face_url)) {
                    // Both values are cached, so the next tap goes straight to openFaceAnalysis.
                    CacheManager.getCache(Constants.CACHE_NAME).putString("face_scan_face_url", body.face_url).apply();
                    CacheManager.getCache(Constants.CACHE_NAME).putString("scan_face_id", body.face_id).apply();
                    openFaceAnalysis(body.face_url);
                } else {
                    openFaceCamera();
                }
                dismissLD();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                // A failed lookup sends the user to take a new photo.
                openFaceCamera();
                dismissLD();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag that onItemClick may have set.
        Constants.LoginStatus.fromFaceInfo = false;
    }

    private void openFaceAnalysis(String faceUrl) {
        // Fetches the analysis points for the given image URL. A non-null result is passed to
        // FaceAnalysisActivity as the face_point_bean extra.
        ApiService.getApi().getOneImagePoints(faceUrl).enqueue(new BusinessCallback<FaceBean>(0) {
            @Override
            public void onSuccess(int code, FaceBean body, GMResponse<FaceBean> baseResponse) {
                if (body != null) {
                    Intent intent = new Intent();
                    intent.setClass(FaceInfoActivity.this, FaceAnalysisActivity.class);
                    intent.putExtra("face_point_bean", body);
                    startActivity(intent);
                    dismissLD();
                } else {
                    // openFaceCamera dismisses the loading dialog itself.
                    openFaceCamera();
                }
            }
            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                // A server message is shown only when it is non-empty.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                }

            }
        });
    }

    private void openFaceCamera() {
        // Closes any loading dialog before the permission request.
        dismissLD();
        PermissionUtil permissionUtil = new PermissionUtil();
        // The scan screen is opened only from this callback, once CAMERA permission is granted.
        permissionUtil.setPermissionGranted(new PermissionUtil.PermissionGranted() {

            @Override
            public void onPermissionGranted() {
                try {
                    Intent intent = new Intent(FaceInfoActivity.this, FaceScanActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // mContext is cast to Activity, so it must refer to an Activity.
        permissionUtil.requestPermission((Activity) mContext, false, Manifest.permission.CAMERA);

    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_info;
    }

    private void loadAndCheck3DModel() {
        // The first page loads right away, while the 3D model check runs separately on a worker
        // from ThreadUtil.
        loadFaceInfo();
        // 检查用户是否 3d 建模
        ThreadUtil.execute(() -> {
            check3DModel();
        });
    }

    private void check3DModel() {
        try {
            // execute() blocks until the response arrives, which is why check3DModel runs only
            // through ThreadUtil.
            Response<GMResponse<User3DFace>> response = ApiService.getApi().getOriginalFace().execute();
            if (response != null && response.body() != null) {
                // All three model URLs must be non-empty. A missing URL, a null body or response,
                // or an IOException leaves hasModel3D false.
                if (response.body().data != null && !TextUtils.isEmpty(response.body().data.modeling_obj_url)
                        && !TextUtils.isEmpty(response.body().data.modeling_uv_url)
                        && !TextUtils.isEmpty(response.body().data.modeling_mini_mtl_url)) {
                    hasModel3D = true;
                } else {
                    hasModel3D = false;
                }
            } else {
                hasModel3D = false;
            }
        } catch (IOException e) {
            hasModel3D = false;
            e.printStackTrace();
        }
    }

    private void trackButtonClick(String faceAnalysis) {
        Map<String, Object> param = new HashMap<>();
        param.put("page_name", PAGE_NAME);
        param.put("button_name", faceAnalysis);
        // Sends an on_click_button event tagged with this page's name and the given button name.
        StatisticsSDK.onEvent("on_click_button", param);
    }

    private void requestFaceModel(String pathFace) {
        // pathFace is the storage key of the uploaded photo, not a local file path.
        ApiService.getApi().createOneImage(pathFace).enqueue(new BusinessCallback<OneImageBean>(0) {
            @Override
            public void onSuccess(int code, OneImageBean body, GMResponse<OneImageBean> baseResponse) {
                // The key is cached as the face URL that startFaceFlow reads, and the red-dot flag
                // is set to true.
                CacheManager.getCache(Constants.CACHE_NAME).putString("face_scan_face_url", pathFace).apply();
                CacheManager.getCache(Constants.CACHE_NAME).putBoolean("face_info_red_dot", true).apply();

                // Posts EventMessage(22, true) on the default EventBus for its subscribers, then
                // opens the analysis for the new image.
                EventMessage eventMessage = new EventMessage(22, true);
                EventBus.getDefault().post(eventMessage);

                openFaceAnalysis(pathFace);
                dismissLD();
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage) {
                handleSaveError(pathFace);
            }
        });
    }

    final void uploadFace(String path, String token) {
        UploadManager uploadManager = new UploadManager();
        // Uploads the file at path under a fresh key from UploadMD5Key using the given token. The
        // completion lambda passes the key on to onUploadComplete.
        uploadManager.put(path, UploadMD5Key.generateKey(), token,
                (key, info, jsObj) -> onUploadComplete(path, key, info, jsObj),
                null);
    }

    private void onUploadComplete(String path, String key, ResponseInfo info, JSONObject jsObj) {
        // A successful upload goes on to model creation; any other status only closes the loading
        // dialog.
        if (info.isOK()) {
            //上传回调成功后，向后台发送建模请求
            requestFaceModel(key);
        } else {
            onUploadFailed(path);
        }
    }

    final void onUploadFailed(String path) {
        // Only dismisses the loading dialog.
        dismissLD();
    }

    private void handleSaveError(String savePath) {
        // Only dismisses the loading dialog.
        dismissLD();
    }

}
