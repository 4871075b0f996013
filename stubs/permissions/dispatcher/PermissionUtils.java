// Stand-in for PermissionsDispatcher's permissions.dispatcher.PermissionUtils: the permission checks its generated dispatchers call.
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when every grant result is PERMISSION_GRANTED (and there is at least one). */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the app holds every one of the permissions. */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // The library counts permissions unknown to this SDK level as held; here they fail.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system wants a rationale shown for one of the permissions (it was denied before, without "don't ask again"). */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
