package com.selledex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar helpers: colour, transparency and dark (light-background) icons, including the MIUI
 * and Flyme ways of asking for dark icons on systems older than Android M.
 */
public class StatusBarUtil {

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // The framework dimen is looked up by name. An id of 0 means the system has none.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Paints the status bar in the given colour (API 21+).
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared, and system bar backgrounds are drawn, so that
            // setStatusBarColor takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Lets the content draw below a transparent status bar (API 21+).
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // The flags are ORed in to keep those already set. LAYOUT_FULLSCREEN puts content
            // under the bar, and LAYOUT_STABLE keeps insets fixed as bars change.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Transparent status bar with dark icons, for screens with a light top.
     */
    public static void setStatusBar(Activity activity) {
        // Below API 21 the bar itself is untouched, but MIUI or Flyme may still accept dark icons.
        setTransparent(activity);
        applyStatusBarStyle(activity);
    }

    /**
     * Asks for dark status bar icons the way the system supports: Android M, then MIUI, then
     * Flyme. Returns whether one of them took it.
     */
    public static boolean applyStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        // The chain stops at the first success, so on Android M and later the MIUI and Flyme ways
        // are never tried.
        return setStatusBarDarkText(window, true)
                || setMiuiStatusBarMode(window, true)
                || setStatusBarDarkIcon(window, true);
    }

    /**
     * Android M's light status bar flag: dark text and icons when dark is true.
     */
    public static boolean setStatusBarDarkText(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        // This reads, then changes one bit, so the other system UI flags, such as those set by
        // setTransparent, survive.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * MIUI's extra window flag for dark status bar icons; false on other systems.
     */
    public static boolean setMiuiStatusBarMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            // The class exists only on MIUI. Elsewhere the lookup throws and the method returns
            // false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the argument given to getInt is not used.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is also passed as the mask, so only that bit changes: it is set for dark
            // and cleared otherwise.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme's window attribute for dark status bar icons; false on other systems.
     */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // These fields exist only on Flyme builds. Elsewhere the lookup throws and the method
            // returns false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is static, hence getInt(null). meizuFlags belongs to the window's
            // attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // Changing lp alone has no effect until it is applied back to the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
