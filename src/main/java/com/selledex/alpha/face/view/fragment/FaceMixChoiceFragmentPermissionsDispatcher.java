/*
 * Runs the camera permission flow for FaceMixChoiceFragment. requestCameraPermissionWithCheck
 * starts the scan at once when CAMERA is already granted, and otherwise asks the system with
 * request code 0. onRequestPermissionsResult, which the fragment forwards to, sends code 0 to
 * startScanAfterPermission when verifyPermissions accepts the grant results, or to
 * onCameraPermissionDenied when it does not. Any other code is ignored.
 */
package com.selledex.alpha.face.view.fragment;

import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class FaceMixChoiceFragmentPermissionsDispatcher {
  private static final int REQUEST_CAMERAPERMISSION = 0;

  private static final String[] PERMISSION_CAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

  /**
   * Private constructor: the class only offers static entry points.
   */
  private FaceMixChoiceFragmentPermissionsDispatcher() {
  }

  static void requestCameraPermissionWithCheck(FaceMixChoiceFragment target) {
    if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), PERMISSION_CAMERAPERMISSION)) {
      target.startScanAfterPermission();
    } else {
      target.requestPermissions(PERMISSION_CAMERAPERMISSION, REQUEST_CAMERAPERMISSION);
    }
  }

  static void onRequestPermissionsResult(FaceMixChoiceFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAMERAPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startScanAfterPermission();
      } else {
          target.onCameraPermissionDenied();
      }
      break;
      default:
      break;
    }
  }
}
