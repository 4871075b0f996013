// Stand-in for AndPermission 2.0 (com.yanzhenjie.permission.AndPermission): runtime permission requests with callbacks.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

import java.util.List;

public class AndPermission {

    private AndPermission() {
    }

    public static Option with(final Activity activity) {
        return new Option() {
            @Override
            public RuntimeOption runtime() {
                return new RuntimeOption() {
                    @Override
                    public PermissionRequest permission(String... permissions) {
                        return new PermissionRequest(activity).permission(permissions);
                    }

                    @Override
                    public SettingRequest setting() {
                        return new SettingRequest(activity);
                    }
                };
            }
        };
    }

    /**
     * True when one of the denied permissions can no longer be asked for in the app: after a denial the system
     * no longer wants a rationale shown, which means the user chose "don't ask again".
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
