/*
 * Shows a list of test entries from the server and sends a tapped entry either into a face-scan
 * flow or to an external viewer. onResume fetches the list again each time the fragment returns,
 * and refills the same beans list that the adapter was built over. Only logged-in users reach
 * navigation. An entry whose URL contains "face_scan" first reuses a cached face URL and id when
 * both exist. Otherwise it asks the server for one image, and it falls back to the camera scan
 * screen when none comes back. A successful analysis request opens the analysis screen with the
 * result.
 */
package com.selledex.alpha.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.FaceBean;
import com.selledex.alpha.face.bean.OneImageBean;
import com.selledex.alpha.face.view.FaceAnalysisActivity;
import com.selledex.alpha.face.view.FaceScanActivity;
import com.selledex.alpha.home.adapter.TestHomeAiAdapter;
import com.selledex.alpha.home.bean.TestAiHomeBean;
import com.selledex.base.utils.PermissionUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestAiHomeFragment extends BaseFragment {
    /**
     * Created once in initViews and handed to the adapter; updates clear and refill it in place so
     * the adapter keeps reading the same instance.
     */
    private List<TestAiHomeBean> beans;
    private RecyclerView recyclerView;
    private TestHomeAiAdapter adapter;
    
    @Override
    public void initialize() {
        // Set before initViews so that trackButtonClick reports this page name.
        PAGE_NAME = "page_discovery";
        initViews();
    }
    
    @Override
    public int loadLayoutId() {
        return R.layout.fragment_test_ai_home;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded after the user returns from login, the
        // scan screens or another app.
        fetchAiHomeList();
    }
    
    /**
     * 获取ai测试列表
     */
    private void fetchAiHomeList() {
        ApiService.getApi().getLaboratoryList().enqueue(new BusinessCallback<List<TestAiHomeBean>>(0) {
            @Override
            public void onSuccess(int code, List<TestAiHomeBean> response, GMResponse<List<TestAiHomeBean>> rawResponse) {
                // A null or empty response leaves the entries already shown untouched instead of
                // clearing them.
                if (response != null && response.size() > 0) {
                    beans.clear();
                    beans.addAll(response);
                    // 刷新adapter
                    adapter.notifyDataSetChanged();
                    
                }
            }
            
            @Override
            public void onError(int code, int httpCode, String message) {
                // Only shows the message; the current list stays on screen.
                ToastUtils.show(message);
            }
        });
    }

    
    
    private void initViews() {
        // Must exist before the adapter is built, because the adapter is given this same
        // reference.
        beans = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_ai);
        adapter = new TestHomeAiAdapter(R.layout.item_hoem_ai_test, beans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The lambda parameter named adapter shadows the field; only the position is used, to
        // index beans.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            handleItemClick(adapter, view, position);
        });
    }
    
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A user who is not logged in gets the login screen, and this tap neither navigates nor is
        // tracked.
        if (!BaseActivity.isLogin()) {
            ((BaseActivity) mActivity).startLogin();
        } else {
            // This is a substring test, so any URL containing "face_scan" anywhere goes to the
            // face flow.
            if (beans.get(position).agreement_url.contains("face_scan")) {
                checkFaceScan();
            } else {
                // Other URLs open through a generic VIEW intent, letting the system pick the
                // handler, for example a browser for an http link.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(beans.get(position).agreement_url)));
            }
            // The numeric id is turned into a string for tracking, e.g. id 7 becomes "7".
            trackButtonClick(beans.get(position).id + "");
        }
    }
    
    private void checkFaceScan(){
        // requestFaceImage writes this value and the id below together after a successful image
        // request.
        String faceUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("face_scan_face_url", "");
        String faceId = CacheManager.getCache(Constants.CACHE_NAME).getString("scan_face_id", "");
        // If either key is missing, both are fetched again; the loading indicator shown here is
        // dismissed by the requestFaceImage callbacks or by openFaceScan.
        if (TextUtils.isEmpty(faceUrl) || TextUtils.isEmpty(faceId)) {
            showLD();
            requestFaceImage();
        } else {
            requestFaceAnalysis(faceUrl);
        }
    }
    
    /**
     * 请求一张人脸图片
     */
    private void requestFaceImage() {
        ApiService.getApi().getOneImage().enqueue(new BusinessCallback<OneImageBean>(0) {
            @Override
            public void onSuccess(int code, OneImageBean response, GMResponse<OneImageBean> rawResponse) {
                // Caching happens only when face_url is non-empty; face_id is stored alongside it
                // as returned.
                if (!TextUtils.isEmpty(response.face_url)) {
                    CacheManager.getCache(Constants.CACHE_NAME)
                            .putString("face_scan_face_url", response.face_url)
                            .apply();
                    CacheManager.getCache(Constants.CACHE_NAME)
                            .putString("scan_face_id", response.face_id)
                            .apply();
                    requestFaceAnalysis(response.face_url);
                } else {
                    // The server gave no image, so the user captures one with the camera instead.
                    openFaceScan();
                }
                // Runs after either branch, once the image request has finished.
                dismissLD();
            }
            
            @Override
            public void onError(int code, int httpCode, String message) {
                openFaceScan();
                dismissLD();
            }
        });
    }
    
    
    /**
     * 请求人脸分析
     */
    private void requestFaceAnalysis(String url) {
        ApiService.getApi().getOneImagePoints(url)
                .enqueue(new BusinessCallback<FaceBean>(0) {
                    @Override
                    public void onSuccess(int code, FaceBean response, GMResponse<FaceBean> rawResponse) {
                        // A null analysis result sends the user to the camera scan instead.
                        if (response != null) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, FaceAnalysisActivity.class);
                            // FaceBean is passed as an extra, so it must be Serializable or
                            // Parcelable for this call to compile.
                            intent.putExtra("face_point_bean", response);
                            startActivity(intent);
                            dismissLD();
                        } else {
                            openFaceScan();
                        }
                    }
                    
                    @Override
                    public void onError(int code, int httpCode, String message) {
                        // Only non-empty messages are shown.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
    }
    
    private void openFaceScan() {
        // Dismissed first because callers may still be showing the indicator.
        dismissLD();
        PermissionUtil permissionUtil = new PermissionUtil();
        permissionUtil.setPermissionGranted(new PermissionUtil.PermissionGranted() {
            @Override
            public void onPermissionGranted() {
                // Runs only after camera permission is granted; any exception from the launch is
                // caught and printed instead of propagating.
                try {
                    Intent intent = new Intent(mActivity, FaceScanActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The cast requires mContext to be an Activity.
        permissionUtil.requestPermission(((Activity) mContext), false, "android.permission.CAMERA");
    }
    
    /**
     * Sends one click event carrying the page name, the entry id and the fixed button name
     * "test_channel".
     */
    public void trackButtonClick(String ButtonId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page_name", PAGE_NAME);
        paramMap.put("button_id", ButtonId);
        paramMap.put("button_name", "test_channel");
        StatisticsSDK.onEvent("on_click_button", paramMap);
    }
    
}
