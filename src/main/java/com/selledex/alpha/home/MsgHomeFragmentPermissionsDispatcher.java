/*
 * Routes the contact-list request through the READ_CONTACTS runtime permission.
 * requestContactsPermission opens the list at once if the permission is held, and otherwise
 * requests it with code 0. handlePermissionResult, fed by the fragment's result callback, opens
 * the list when every result is granted.
 */
package com.selledex.alpha.home;

import permissions.dispatcher.PermissionUtils;

final class MsgHomeFragmentPermissionsDispatcher {
  private static final String[] contactPermissions = new String[]{"android.permission.READ_CONTACTS"};

  private static final int REQUEST_CONTACTPERMISSION = 0;

  private MsgHomeFragmentPermissionsDispatcher() {
  }

  static void requestContactsPermission(MsgHomeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), contactPermissions)) {
      target.openContactList();
    } else {
      target.requestPermissions(contactPermissions, REQUEST_CONTACTPERMISSION);
    }
  }

  static void handlePermissionResult(MsgHomeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CONTACTPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.openContactList();
      } else {
         // After a refusal, the toast is shown only when no rationale should be shown, which is
         // the never-ask-again case; otherwise nothing happens.
         if (!PermissionUtils.shouldShowRequestPermissionRationale(target, contactPermissions)) {
           target.onContactPermissionDenied();
         }
      }
      break;
      default:
      break;
    }
  }
}
