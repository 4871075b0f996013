/*
 * A fragment whose single button fetches scan init data from FaceMixDefaultVm and then launches
 * the scan screen after a camera permission check, finishing its host activity. The click shows a
 * loader and logs an event. onScanResult dismisses the loader and shows a toast for an error, or
 * for devices below API 22. Otherwise it hands off to FaceMixDefaultFragmentPermissionsDispatcher,
 * which calls startScanAfterPermission directly or after the system permission dialog.
 */
package com.selledex.alpha.face.view.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixDefaultVm;
import com.selledex.alpha.face.view.ScanProcessOneActivity;
import com.selledex.utils.ToastUtils;

import java.io.Serializable;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FaceMixDefaultFragment extends BaseFragment {

    private FaceMixDefaultVm viewModel;
    /**
     * Held across the asynchronous permission request so startScanAfterPermission can launch it
     * later.
     */
    private Intent scanIntent;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_face_mix_default;
    }

    @Override
    public void initialize() {
        viewModel = ViewModelProviders.of(this).get(FaceMixDefaultVm.class);
        viewModel.init();
        viewModel.getScanInitLiveData().observe(this, this::onScanResult);
    }

    private void onScanResult(LiveDataWrapper resultWrapper) {
        dismissLD();
        if (resultWrapper.error == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                ToastUtils.show(getResources().getString(R.string.scan_device_not_support));
            } else {
                scanIntent = new Intent(getActivity(), ScanProcessOneActivity.class);
                scanIntent.putExtra("init_data_extra", (Serializable) resultWrapper.data);
                FaceMixDefaultFragmentPermissionsDispatcher.requestCameraPermissionWithCheck(this);
            }
        } else {
            ToastUtils.show(resultWrapper.error.message);
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanAfterPermission() {
        startActivity(scanIntent);
        // Finishing the host activity means going back from the scan does not return here.
        getActivity().finish();
    }

    /**
     * A denial does nothing, so the user stays on this screen with the loader already dismissed.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the dispatcher, which reacts only to request code 1.
        FaceMixDefaultFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.startScanButton)
    public void onStarScanClick() {
        // Shown before the load starts; onScanResult dismisses it on both success and error.
        showLD();
        new EventBuilder().setEventName("avatar_gogo_click_scan_immediately").send();
        viewModel.loadScanInitData();
    }
}
