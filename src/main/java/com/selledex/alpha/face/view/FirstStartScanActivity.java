/*
 * Runs the first-start screen, which offers to skip or to start face scanning. Skipping records
 * that the first use is over and opens the next page, chosen from cached flags. Scanning fetches
 * fitting data; if it has a non-empty id, an intent to the scan guide is prepared and the camera
 * permission is requested through the generated dispatcher. The dispatcher calls launchScanGuide
 * either at once or after the permission is granted. An empty id or a failed request simply closes
 * the screen.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.personal.ui.FillInUserInfoActivity;
import com.selledex.alpha.personal.ui.PersonalQAActivity;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FirstStartScanActivity extends BaseActivity {

    @Bind(R.id.titlebarNormal_iv_leftBtn)
    ImageView titlebarNormalIvLeftBtn;
    @Bind(R.id.titlebarNormal_iv_close)
    ImageView titlebarNormalIvClose;
    @Bind(R.id.titlebarNormal_tv_title)
    TextView titlebarNormalTvTitle;
    @Bind(R.id.titlebarNormal_tv_centerText)
    TextView titlebarNormalTvCenterText;
    @Bind(R.id.titlebarNormal_iv_rightBtn)
    ImageView titlebarNormalIvRightBtn;
    @Bind(R.id.titlebarNormal_tv_rightText)
    TextView titlebarNormalTvRightText;
    @Bind(R.id.tv_point_btn)
    TextView tvPointBtn;

    /**
     * Built in handleFittingResponse and read in launchScanGuide. It is kept in a field because
     * launchScanGuide takes no arguments and may run later, after the permission prompt.
     */
    private Intent scanGuideIntent;

    @Override
    public void initialize() {
        titlebarNormalTvTitle.setText(getResources().getString(R.string.scan_and_build_model));
        titlebarNormalTvCenterText.setVisibility(View.VISIBLE);
        titlebarNormalTvCenterText.setText(getResources().getString(R.string.skip));
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_first_start_scan;
    }


    @OnClick({R.id.titlebarNormal_tv_centerText, R.id.tv_point_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_tv_centerText:
                // The flag is written before navigating, so this screen is marked as used
                // whichever page opens next.
                CacheManager.getCache(Constants.CACHE_NAME).put("face_first_use", false);
                openNextPage();
                break;
            case R.id.tv_point_btn:
                fetchFittingInfo();
                break;
        }
    }

    private void openNextPage(){
        // Both reads default to true, so a missing key counts as already set. Only an explicit
        // false sends the user to QA, and QA is checked before user info.
        boolean isSetQA = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("personal_qa", true);
        boolean isSetUserInfo = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("detail_setted", true);
        if(!isSetQA){
            Intent intent = new Intent(this, PersonalQAActivity.class);
            startActivity(intent);
        }else if(!isSetUserInfo){
            Intent intent = new Intent(this, FillInUserInfoActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
    }

    private void fetchFittingInfo() {
        showLD();
        ApiService
                .getApi()
                .getFitting()
                .enqueue(new BusinessCallback<Fitting>(0) {
                    @Override
                    public void onSuccess(int code, Fitting data, GMResponse<Fitting> response) {
                        handleFittingResponse(code, data, response);
                    }

                    @Override
                    public void onError(int code, int errorCode, String msg) {
                        // On any request error the loader is hidden and the screen closes without
                        // navigating.
                        dismissLD();
                        finish();
                    }
                });

    }

    private void handleFittingResponse(int code, Fitting data, GMResponse<Fitting> response) {
        dismissLD();
        // An empty or missing id ends the flow here, and the screen closes without asking for the
        // camera.
        if (!TextUtils.isEmpty(data.id)) {
            scanGuideIntent = new Intent(this, ScanGuideActivity.class);
            scanGuideIntent.putExtra("init_data_extra", data);
            // The dispatcher either calls launchScanGuide now or asks the system for the
            // permission first.
            FirstStartScanActivityPermissionsDispatcher.requestCameraPermission(FirstStartScanActivity.this);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        FirstStartScanActivityPermissionsDispatcher.onCameraPermissionResult(this, requestCode, grantResults);
    }


    /**
     * Meant to run only through the dispatcher, after the camera permission is held. The screen
     * closes once the scan guide is open.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void launchScanGuide() {
        startActivity(scanGuideIntent);
        finish();
    }

}
