package com.selledex.alpha.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for a page that draws under the status bar.
 */
public class AlphaStatusBarUtil {

    private AlphaStatusBarUtil() {
    }

    /**
     * Whether the page's root view keeps out of the system bars (padding for the status bar).
     */
    public static void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Does nothing before a content view is set, when content has no child.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Lets the page draw under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would draw a system scrim. Clearing it lets the transparent
            // colour below apply, while the layout flags put content under the bar with stable
            // insets.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 cannot colour the status bar, so the translucent flag is the only way to draw
            // under it. Below 4.4 nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Dark (true) or light status bar icons.
     *
     * @return false when the system offers no way to change them
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From 6.0 the system flag decides alone. The MIUI and Flyme helpers are tried only
            // below that, MIUI first.
            return new AndroidMHelper().setDarkStatusBarIcon(activity, dark);
        }
        if (new MIUIHelper().setStatusBarDarkMode(activity, dark)) {
            return true;
        }
        return new FlymeHelper().setDarkStatusBarIcon(activity, dark);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Below 5.0 this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
