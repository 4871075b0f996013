/*
 * A fragment offering three next steps: mixing with a star, rescanning with the camera, or
 * uploading a photo from the album. initialize registers with EventBus and observes two
 * FaceMixChoiceVm LiveData streams. Processed picture params start DealPicService and the
 * model-creation screen. Scan init data leads to a camera permission check and then the scan
 * screen. In the rescan dialog, the positive button reloads the scan init data, and the neutral
 * button opens the album picker with request code 996, whose result goes to the view model. A
 * loading indicator is shown before each async step and dismissed by the scan result or a
 * TurnToOneImage event.
 */
package com.selledex.alpha.face.view.fragment;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.selledex.albumlibrary.album.TimeAlbumActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.face.bean.TurnToOneImage;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixChoiceVm;
import com.selledex.alpha.face.controller.FaceMixVm;
import com.selledex.alpha.face.service.DealPicService;
import com.selledex.alpha.face.view.ModelCreateProcessActivity;
import com.selledex.alpha.face.view.ScanProcessOneActivity;
import com.selledex.utils.ToastUtils;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FaceMixChoiceFragment extends BaseFragment {

    private FaceMixChoiceVm viewModel;
    /**
     * Built in onScanResult and kept across the asynchronous permission request, so
     * startScanAfterPermission can launch it once the grant callback arrives.
     */
    private Intent scanIntent;

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_face_mix_choice;
    }

    @Override
    public void initialize() {
        // Paired with unregister in onDestroy, so onFaceBuildComplete stops receiving events after
        // the fragment is destroyed.
        EventBus.getDefault().register(this);
        viewModel = ViewModelProviders.of(this).get(FaceMixChoiceVm.class);
        viewModel.init();
        // Both observers use this fragment as lifecycle owner, so callbacks arrive only while it
        // is active.
        viewModel.getDealPicParamsLiveData().observe(this, this::startModelCreation);
        viewModel.getScanInitLiveData().observe(this, this::onScanResult);
    }

    /**
     * Every key and value in the map is cast to String, so a non-String entry throws
     * ClassCastException. The service start is requested before the model-creation screen is
     * opened.
     */
    private void startModelCreation(Map map) {
        Intent intent = new Intent(getActivity(), DealPicService.class);
        for (Object key : map.keySet()) {
            intent.putExtra((String) key, ((String) map.get(key)));
        }
        getActivity().startService(intent);
        Intent model = new Intent();
        model.putExtra("model_create_from_scan", "form_scan");
        model.setClass(getActivity(), ModelCreateProcessActivity.class);
        getActivity().startActivity(model);
    }


    /**
     * The loader is always dismissed first. Below API 22 (LOLLIPOP_MR1) a not-supported toast
     * replaces the scan, and an error result shows its message instead.
     */
    private void onScanResult(LiveDataWrapper resultWrapper) {
        dismissLD();
        if (resultWrapper.error == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                ToastUtils.show(getResources().getString(R.string.scan_device_not_support));
            } else {
                scanIntent = new Intent(getActivity(), ScanProcessOneActivity.class);
                scanIntent.putExtra("init_data_extra", (Serializable) resultWrapper.data);
                // Launches the scan right away if CAMERA is already granted; otherwise the answer
                // returns through onRequestPermissionsResult.
                FaceMixChoiceFragmentPermissionsDispatcher.requestCameraPermissionWithCheck(this);
            }

        } else {
            ToastUtils.show(resultWrapper.error.message);
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanAfterPermission() {
        // The host activity is finished after the launch, so going back from the scan does not
        // return here.
        startActivity(scanIntent);
        getActivity().finish();
    }

    /**
     * A denial does nothing: no message is shown and scanIntent stays built for a later attempt.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the dispatcher, which reacts only to its own request code 0.
        FaceMixChoiceFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Delivered on the main thread, so dismissLD touches views safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceBuildComplete(TurnToOneImage event) {
        dismissLD();
    }

    @OnClick(R.id.mixWithStar)
    public void onStarClick() {
        // The FaceMixVm is scoped to the host activity, so observers there see status 3, not a
        // copy owned by this fragment.
        ViewModelProviders.of(getActivity())
                .get(FaceMixVm.class)
                .getStatusLiveData()
                .setValue(3);

        new EventBuilder().setEventName("avatar_gogo_click_t_starter").send();
    }

    @OnClick({R.id.rescanButton, R.id.iv_re_scan})
    public void onRescanClick() {
        new EventBuilder().setEventName("avatar_gogo_click_rescan").putParam("page_name", "avatar_gogo").send();
        new FaceMixReScanDialogFragment()
                .setListener((dialog, which) -> onRescanDialogResult(dialog, which))
                .show(getFragmentManager(), "rescan");
    }

    /**
     * The dialog is cancelled for every button. Only the positive and neutral buttons do more; any
     * other value just closes it.
     */
    private void onRescanDialogResult(DialogInterface dialog, int which) {
        dialog.cancel();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            showLD();
            viewModel.loadScanInitData();
            new EventBuilder().setEventName("avatar_gogo_rescan_click").putParam("type", "rescan").send();
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            new EventBuilder().setEventName("avatar_gogo_rescan_click").putParam("type", "push").send();
            Bundle bundle = new Bundle();
            bundle.putString("is_show_dialog", "no");
            bundle.putInt("max_number", 1);
            bundle.putInt("video_number", 0);
            bundle.putString("toast_text_key", getString(R.string.rescan_upload_tip));
            Intent intent = new Intent(getActivity(), TimeAlbumActivity.class);
            intent.putExtras(bundle);
            // 996 is matched in onActivityResult to pick up the chosen images.
            startActivityForResult(intent, 996);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 996:
                // resultCode is not checked; only a null data intent stops processing, and in that
                // case the loader is never shown.
                if (data == null) return;
                showLD();
                viewModel.processAlbumImages(data.getParcelableArrayListExtra("timealbum"));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
