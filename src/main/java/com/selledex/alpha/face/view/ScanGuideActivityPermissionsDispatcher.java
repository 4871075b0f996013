/*
 * Runs ScanGuideActivity's camera permission flow. requestCameraWithCheck starts the scan if the
 * camera is already granted, and otherwise requests it with request code 4. handleRequestResult
 * receives that same code back and calls startScanFlow when every result is granted, or
 * onCameraDenied when any is not.
 */
package com.selledex.alpha.face.view;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ScanGuideActivityPermissionsDispatcher {
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};


    private ScanGuideActivityPermissionsDispatcher() {
    }

    static void requestCameraWithCheck(ScanGuideActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA_PERMISSIONS)) {
            target.startScanFlow();
        } else {
            // Code 4 is the value handleRequestResult matches to recognize this request's answer.
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 4);
        }
    }

    static void handleRequestResult(ScanGuideActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanFlow();
                } else {
                    target.onCameraDenied();
                }
            default:
        }
    }
}
