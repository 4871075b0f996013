/*
 * Routes the screen's camera request: it opens the scan at once if CAMERA is already granted,
 * otherwise asks for it with request code 6. The activity forwards permission results here, and
 * code 6 leads to openScan or onCameraDenied depending on the grants.
 */
package com.selledex.alpha.face.view;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StartFace3DScanActivityPermissionsDispatcher {
    private static final String[] permissions = {Manifest.permission.CAMERA};

    private StartFace3DScanActivityPermissionsDispatcher() {
    }

    static void requestCameraPermission(StartFace3DScanActivity instance) {
        // The check covers every entry of permissions, here only CAMERA.
        if (PermissionUtils.hasSelfPermissions(instance, permissions)) {
            instance.openScan();
        } else {
            ActivityCompat.requestPermissions(instance, permissions, 6);
        }
    }

    /**
     * @param requestCode  the request code
     * @param grantResults whether each requested permission was granted
     */
    static void onPermissionResult(StartFace3DScanActivity instance, int requestCode, int[] grantResults) {
        // Other request codes are ignored, so only the request made above is handled here.
        switch (requestCode) {
            case 6:
                // Every grant result must be granted; an empty result, as when the request is
                // interrupted, counts as denied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    instance.openScan();
                } else {
                    instance.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

}
