package com.selledex.alpha.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Android 6.0+ (API 23): dark status bar icons through the light-status-bar system UI flag.
 */
public class AndroidMHelper implements IHelper {

    /**
     * @return true when the flag could be set or cleared (API 23 and up), false otherwise
     */
    public boolean setDarkStatusBarIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        // No window means no decor view to flag, reported as not changed.
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes. Other visibility flags, such as the layout flags
        // from setTranslucentStatus, are kept.
        if (dark) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
        return true;
    }
}
