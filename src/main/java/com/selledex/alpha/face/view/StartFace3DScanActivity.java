/*
 * Shows the entry screen for a 3D face scan and launches the scan once camera permission is held
 * and a fitting has loaded. A fitting LiveData from the view model is observed from initialize,
 * and its results arrive through onChanged in onFittingLoaded. The start button goes through the
 * permission dispatcher to openScan. openScan either opens Face3DScanActivity with the fitting at
 * once or shows the loading dialog and waits, and the loaded fitting then triggers goToScan while
 * the dialog is showing. Back, skip and system back lead to CreateUniqueMainActivity unless the
 * screen was opened from a FaceInfoActivity page.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.controller.FittingAndImgTokenVm;
import com.selledex.alpha.personal.ui.CreateUniqueMainActivity;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import pl.droidsonroids.gif.GifImageView;

@RuntimePermissions
public class StartFace3DScanActivity extends BaseActivity implements Observer<LiveDataWrapper<Fitting>>, View.OnClickListener {
    @Bind(R.id.header_back_iv)
    public ImageView mHeaderBack;
    @Bind(R.id.header_title_tv)
    public TextView mHeaderTitle;
    @Bind(R.id.header_end_tv)
    public TextView mHeaderEnd;
    @Bind(R.id.face_scan_corner_giv)
    public GifImageView mGifImageView;
    @Bind(R.id.start_scan_face)
    public TextView mStartScanFace;
    private ViewModel viewModel;

    //该值在此页面做个透传。
    private String needExeAllKyc;
    /**
     * Decides whether skip is shown and whether leaving opens CreateUniqueMainActivity.
     */
    private String fromPage;
    private Fitting fitting;
    private Intent launchIntent;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_start_face_3d_scan;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "face_scan";
        mHeaderTitle.setText(getResources().getString(R.string.face_3d_scan));
        mHeaderEnd.setText(getResources().getString(R.string.skip));
        mGifImageView.setVisibility(View.VISIBLE);
        viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);
        bindListeners();
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Both extras may be null; a null fromPage keeps skip visible.
        needExeAllKyc = intent.getStringExtra("need_exe_all_kyc");
        fromPage = intent.getStringExtra("from_page");
        if (TextUtils.equals(fromPage, "FaceInfoActivity")) {
            mHeaderEnd.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        mStartScanFace.setOnClickListener(this);
        mHeaderEnd.setOnClickListener(this);
        mHeaderBack.setOnClickListener(this);
        ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_scan_face:
                trackButtonClick("start");
                // openScan runs at once if the camera is already granted; otherwise it runs after
                // the permission result arrives.
                StartFace3DScanActivityPermissionsDispatcher.requestCameraPermission(StartFace3DScanActivity.this);
                break;
            case R.id.header_back_iv:
                // Back and skip both leave this screen; only skip logs a click event.
                returnToCreateUnique();
                finish();
                break;
            case R.id.header_end_tv:
                trackButtonClick("skip");
                returnToCreateUnique();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the create screen is opened afterwards.
        super.onBackPressed();
        returnToCreateUnique();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void openScan() {
        // Without a fitting it calls showLD and waits; onFittingLoaded goes on only while
        // mDialogLoad is showing.
        if (fitting != null) {
            goToScan();
        } else {
            showLD();
            ((FittingAndImgTokenVm) viewModel).loadFittingLiveData().observe(this, this);
        }
    }

    @Override
    public void onChanged(@Nullable LiveDataWrapper<Fitting> liveDataWrapper) {
        onFittingLoaded(liveDataWrapper);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StartFace3DScanActivityPermissionsDispatcher.onPermissionResult(
                StartFace3DScanActivity.this, requestCode, grantResults);
    }

    /**
     * 成功拿到fitting数据
     */
    public void onFittingLoaded(@Nullable LiveDataWrapper<Fitting> fittingLiveDataWrapper) {
        // On error the loading dialog is closed. A null wrapper would throw here
        // despite the annotation.
        if (fittingLiveDataWrapper.error == null) {
            // The fitting is stored on every success, but a fitting that arrives before the start
            // tap, with no dialog showing, is only kept for openScan.
            fitting = fittingLiveDataWrapper.data;
            if (mDialogLoad.isShowing()) {
                goToScan();
            }
        } else if (mDialogLoad.isShowing()) {
            // On error the fitting keeps its previous value.
            mDialogLoad.dismiss();
        }
    }

    private void goToScan() {
        // Passes the fitting and the needExeAllKyc value on, then finishes, so backing out of the
        // scan does not return here.
        launchIntent = new Intent(this, Face3DScanActivity.class);
        launchIntent.putExtra("init_data_extra", fitting);
        launchIntent.putExtra("need_exe_all_kyc", needExeAllKyc);
        startActivity(launchIntent);
        finish();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {

    }

    private void returnToCreateUnique() {
        // A null or other fromPage opens CreateUniqueMainActivity; the two FaceInfoActivity values
        // skip it.
        if (!(TextUtils.equals(fromPage, "FaceInfoActivity") || TextUtils.equals(fromPage, "FaceInfoActivity_uri"))) {
            startActivity(new Intent(this, CreateUniqueMainActivity.class));
        }
    }

    private void trackButtonClick(String buttonId) {
        // Logs an on_click_button event with the page name and the given button id.
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", buttonId);
        StatisticsSDK.onEvent("on_click_button", map);
    }
}
