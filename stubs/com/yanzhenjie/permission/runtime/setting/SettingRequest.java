// Stand-in for AndPermission 2.0's runtime setting request: opens the app's page in the system settings.
package com.yanzhenjie.permission.runtime.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingRequest {

    private final Activity activity;

    public SettingRequest(Activity activity) {
        this.activity = activity;
    }

    /** Opens the app details settings; the activity gets requestCode back in onActivityResult. */
    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
