/*
 * Gates launchScanGuide behind the camera permission: it is called at once if the permission is
 * already held, or otherwise after the system prompt. Request code 2 ties the prompt to its
 * result. If the user denies it, nothing happens and the activity stays open.
 */
package com.selledex.alpha.face.view;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FirstStartScanActivityPermissionsDispatcher {
    private static final String[] cameraPermissions = {"android.permission.CAMERA"};

    private FirstStartScanActivityPermissionsDispatcher() { }

    static void requestCameraPermission(FirstStartScanActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, cameraPermissions)) {
            target.launchScanGuide();
        } else {
            ActivityCompat.requestPermissions(target, cameraPermissions, 2);
        }
    }

    static void onCameraPermissionResult(FirstStartScanActivity target, int requestCode, int[] grantResults) {

        switch (requestCode) {
            case 2:
                // verifyPermissions checks every entry in grantResults, so one denied result
                // blocks the launch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchScanGuide();
                }
                break;
        }
    }
}
