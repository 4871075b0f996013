/*
 * Gates SplashActivity.initApp behind READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If both are
 * held, it calls initApp directly. Otherwise it asks the system with request code 1, and when the
 * result for that code arrives it calls initApp or onPermissionDenied, depending on
 * PermissionUtils.verifyPermissions.
 */
package com.selledex.alpha.personal.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final String[] permissions = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void requestPermissionsWithCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, permissions)) {
      target.initApp();
    } else {
      ActivityCompat.requestPermissions(target, permissions, 1);
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 1: {
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initApp();
        } else {
          target.onPermissionDenied();
        }
        break;
      }
      // Results for any other request code are ignored.
      default:
      break;
    }
  }
}
