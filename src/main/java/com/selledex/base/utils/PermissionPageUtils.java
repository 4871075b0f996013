package com.selledex.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the page where the user grants this app's permissions on Xiaomi's system (its own
 * permission editor), falling back to the app's details page when that editor is not there.
 */
public class PermissionPageUtils {
    private final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void openPermissionPage() {
        // The extra names the package whose permissions the editor shows.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // Only devices with an activity for this action have the editor; anywhere else the
        // standard app details page opens.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Same request code as the other routes of PermissionUtil, so the caller sees one result.
        activity.startActivityForResult(intent, 10241);
    }
}
