// Stand-in for AndPermission 2.0's com.yanzhenjie.permission.runtime.option.RuntimeOption.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

public interface RuntimeOption {
    PermissionRequest permission(String... permissions);

    /** The app's page in the system settings, where the user can grant permissions by hand. */
    SettingRequest setting();
}
