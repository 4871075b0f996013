/*
 * Shows a web scan tutorial in a HybridFragment and sends the user into the face scan with
 * prefetched fitting data. The fitting is requested from FittingAndImgTokenVm in initialize and
 * kept by onFittingLoaded. When the page's JavaScript calls toScanFace, the bridge triggers a
 * camera permission check through ScanGuideActivityPermissionsDispatcher. Once permission is
 * granted, startScanFlow opens ScanProcessOneActivity, or Face3DScanActivity in the isKyc mode. If
 * the fitting has not arrived yet, it shows a loading dialog and onFittingLoaded starts the screen
 * when the data comes in.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.controller.FittingAndImgTokenVm;
import com.selledex.cache.core.CacheManager;
import com.selledex.hybrid.core.JsBridge;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ScanGuideActivity extends BaseActivity implements Observer {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.fl_content)
    FrameLayout mFrameLayout;
    private boolean isKyc = false;
    private Fitting fitting;
    private ViewModel viewModel;
    /**
     * Built in startScanFlow and completed by onFittingLoaded when the fitting arrives after the
     * permission grant.
     */
    private Intent nextIntent;
    private String needAllKyc;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_scan_guide;
    }

    @Override
    public void onChanged(@Nullable Object t) {
        onFittingLoaded((LiveDataWrapper<Fitting>) t);
    }

    /**
     * Reads the mode flag and the need_exe_all_kyc value, which is later forwarded to
     * Face3DScanActivity.
     */
    @Override
    public void intentWithNormal(Intent mIntent) {
        super.intentWithNormal(mIntent);
        isKyc = mIntent.getBooleanExtra("", false);
        needAllKyc = mIntent.getStringExtra("need_exe_all_kyc");
    }

    public String getScanTipsUrl() {
        return scanTipsUrl;
    }

    public String scanTipsUrl;
    public HybridFragment hybridFragment;

    private JsBridge jsBridge;

    @Override
    public void initialize() {
        if (isKyc) {
            PAGE_NAME = "kyc_show_course";
        } else {
            PAGE_NAME = "show_course";
        }
        // The bridge is attached to the fragment before the fragment is added and loads the page,
        // so JavaScript calls from the page reach InnerJsBride. The fitting request is observed at
        // the end so the data can be ready before the user taps to scan.
        viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);

        hybridFragment = new HybridFragment();
        jsBridge = new InnerJsBride(this, hybridFragment);

        ((InnerJsBride) jsBridge).setCallbackListener(() -> requestCameraPermission());

        hybridFragment.setJsBridge(jsBridge);
        replaceFragmentByTag(R.id.fl_content, hybridFragment, "fl_guide_content");

        // The page URL carries the device id as phone_id, on the base URL from ApiService.
        scanTipsUrl = ApiService.resolveBaseUrl() + "/alpha/scan_tips/?phone_id=" + DeviceUtils.deviceId;

        hybridFragment.loadUrl(getScanTipsUrl());

        ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, this);
    }

    /**
     * The dispatcher calls startScanFlow directly if the camera is already granted. Otherwise it
     * asks for permission and continues from onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        ScanGuideActivityPermissionsDispatcher.requestCameraWithCheck(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //加数据统计

                Map<String, Object> params = new HashMap<>();
                params.put("page_name", PAGE_NAME);
                params.put("button_name", "return");

                StatisticsSDK.onEvent("on_click_button", params);

                finish();

                break;
        }
    }

    /**
     * JavaScript bridge with two calls from the tutorial page: one that starts the scan through a
     * listener, and one that records a cache flag.
     */
    public static class InnerJsBride extends JsToNative {
        private OnCallbackListener callbackListener;

        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
            super(context, fragment);
        }

        public void setCallbackListener(OnCallbackListener callbackListener) {
            this.callbackListener = callbackListener;
        }

        /**
         * WebView invokes JavascriptInterface methods off the main thread, so the callback is
         * moved onto the UI thread before it starts permission and activity work.
         */
        @JavascriptInterface
        public void toScanFace(String params) {
            runOnUiThread(() -> {
                notifyCallback();
            });
        }

        private void notifyCallback() {
            if (callbackListener != null) {
                callbackListener.onCallBack();
            }
        }

        @JavascriptInterface
        public void setLocalStorage(String params) {
            // Stores 1 under scan_scantutorial in the cache named by Constants.CACHE_NAME.
            CacheManager.getCache(Constants.CACHE_NAME).put("scan_scantutorial", 1);
        }

        public interface OnCallbackListener {
            void onCallBack();
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanFlow() {
        if (!isKyc) {
            nextIntent = new Intent(this, ScanProcessOneActivity.class);
        } else {
            nextIntent = new Intent(this, Face3DScanActivity.class);
            nextIntent.putExtra("need_exe_all_kyc", needAllKyc);
        }


        // With a fitting already loaded, the scan screen opens right away and the guide closes.
        // Otherwise the loading dialog is shown, and its visibility is what tells onFittingLoaded
        // to launch.
        if (fitting != null) {
            nextIntent.putExtra("init_data_extra", fitting);
            startActivity(nextIntent);
            finish();
        } else {
            showLD();
            ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches its request code and either resumes
        // startScanFlow or calls onCameraDenied.
        ScanGuideActivityPermissionsDispatcher.handleRequestResult(this, requestCode, grantResults);
    }

    /**
     * A visible loading dialog means startScanFlow is waiting, so a successful result launches
     * nextIntent. Without the dialog, the data is just kept for a later tap.
     */
    public void onFittingLoaded(@Nullable LiveDataWrapper<Fitting> wrapper) {
        if (mDialogLoad.isShowing()) {
            if (wrapper.error == null) {
                dismissLD();
                fitting = wrapper.data;
                nextIntent.putExtra("init_data_extra", fitting);
                startActivity(nextIntent);
            }
        } else if (wrapper.error == null) {
            fitting = wrapper.data;
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
    }

}
