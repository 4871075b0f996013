/*
 * Shows the skin report page in an embedded hybrid web view and reacts to events the page sends
 * through a JavaScript bridge. parseIntent appends the uploaded image path to the report address.
 * initialize then attaches the web fragment and loads that address. The bridge callbacks mark the
 * test finished, open the handbook page, or restart the camera scan. Both restart paths ask for
 * the camera permission first and launch the scan screen only once it is granted, while
 * testFinished decides whether the back button leaves or rescans.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bridge.SkinTextureJsBride;
import com.selledex.alpha.utils.QuickClickUtil;
import com.selledex.base.utils.PermissionUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class SkinTextureActivity extends BaseActivity implements SkinTextureJsBride.OnCallbackListener {

    @Bind(R.id.header_back_iv)
    ImageView headerBackIv;
    @Bind(R.id.header_title_tv)
    TextView headerTitleTv;
    @Bind(R.id.header_end_tv)
    TextView headerEndTv;
    @Bind(R.id.header_end_iv)
    ImageView headerEndIv;
    @Bind(R.id.scan_texture_web)
    FrameLayout scanTextureWeb;
    @Bind(R.id.my_face_detail_rl)
    RelativeLayout myFaceDetailRl;
    private HybridFragment hybridFragment;
    private SkinTextureJsBride jsBridge;
    private boolean testFinished;
    private String qiniuPath;
    /**
     * The address is relative to the API base URL, and parseIntent may extend it with an image
     * query before initialize loads it.
     */
    private String reportUrl = "/alpha/skin-report";

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);

        qiniuPath = intent.getStringExtra("skin_texture_qiniu_path");
        // With an empty or missing path the plain report address is kept; for example, path
        // a/b.jpg yields /alpha/skin-report?image=/a/b.jpg.
        if (!TextUtils.isEmpty(qiniuPath)) {
            reportUrl = reportUrl + "?image=/" + qiniuPath;
        }
    }

    @Override
    public void initialize() {
        PAGE_NAME = "skin_report";
        hybridFragment = new HybridFragment();
        // The re-test text stays unclickable until onSkinSuccess enables it, so it cannot start a
        // scan before a result exists.
        headerEndTv.setClickable(false);
        // The bridge receives the fragment and this activity as its listener before the fragment
        // is attached and the page is loaded.
        jsBridge = new SkinTextureJsBride(this, hybridFragment);
        jsBridge.setCallbackListener(this);
        hybridFragment.setJsBridge(jsBridge);
        getSupportFragmentManager().beginTransaction().add(R.id.scan_texture_web, hybridFragment).commit();
        hybridFragment.loadUrl(ApiService.resolveBaseUrl() + reportUrl);
        showOpenPushPermissionDialogForTest(PAGE_NAME);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_skin_texture;
    }

    @Override
    public void onSkinSuccess() {
        testFinished = true;
        headerEndTv.setVisibility(View.VISIBLE);
        headerEndTv.setClickable(true);
        headerEndTv.setText(getResources().getString(R.string.skin_texture_re_test));
        CacheManager.getCache(Constants.CACHE_NAME).put("has_skin_texture", true);
    }

    @Override
    public void onSkinHandbook() {
        trackButtonClick("look_over");
        Intent i = new Intent(this, SkinTextureSharePicActivity.class);
        startActivity(i);
    }

    @Override
    public void onToScanSkin(String message) {
        // The page's message is carried into the scan screen as an error extra once the camera
        // permission is granted.
        checkCameraAndScanWithImage(message);
    }

    @OnClick({R.id.header_back_iv, R.id.header_end_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_back_iv: // 1.报告页加载完成，等待检测，点击的是返回按钮（同样的是再测一次） 2.测试完成，返回
                if (testFinished) {
                    finish();
                } else {
                    checkCameraAndTestAgain();
                }
                break;
            case R.id.header_end_tv: // 再测一次，测试完成才有
                // QuickClickUtil decides whether this tap came too soon after the previous one,
                // and if so the tap is ignored.
                if (QuickClickUtil.isQuickClick()) return;
                checkCameraAndTestAgain();
                break;
        }
    }

    private void checkCameraAndTestAgain() {
        // Nothing happens, not even the click event, once the activity is closing, so no scan is
        // launched from a page that is going away.
        if (isFinishing()) return;
        trackButtonClick("test_again");
        PermissionUtil util = new PermissionUtil();
        util.setPermissionGranted(() -> startFaceScan());
        // The granted callback starts the scan only on approval. mContext is cast to Activity, so
        // it must hold one.
        util.requestPermission((Activity) mContext, false, Manifest.permission.CAMERA);
    }

    private void startFaceScan() {
        try {
            // The report page stays open beneath the scan, unlike the image path, which finishes
            // itself.
            startActivity(new Intent(this, FaceScanSkinTextureActivity.class));
        } catch (Exception e) {
            // A failed launch is only logged, which leaves the user on the report page.
            e.printStackTrace();
        }
    }

    private void checkCameraAndScanWithImage(String message) {
        if (isFinishing()) return;
        PermissionUtil util = new PermissionUtil();
        util.setPermissionGranted(() -> startFaceScanWithImage(message));
        util.requestPermission((Activity) mContext, false, Manifest.permission.CAMERA);
    }

    private void startFaceScanWithImage(String message) {
        try {
            Intent intent = new Intent(this, FaceScanSkinTextureActivity.class);
            intent.putExtra(FaceScanSkinTextureActivity.errorMsgExtra, message);
            startActivity(intent);
            // finish runs only if startActivity did not throw, so on failure the report page
            // remains.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one on_click_button event; PAGE_NAME is set in initialize, so here the event carries
     * skin_report.
     */
    private void trackButtonClick(String buttonName) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", map);
    }
}
