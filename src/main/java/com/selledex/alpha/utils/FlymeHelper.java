/*
 * Turns the status bar's dark icon mode on or off through a vendor-specific window flag reached by
 * reflection, and reports whether that worked. Helper uses the boolean result to detect which
 * system it runs on.
 */
package com.selledex.alpha.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class FlymeHelper implements IHelper {

    /*
    * Flyme通过修改meizuFlags设置状态栏图标是否显示为暗色
    * 传入true,则会将字体及图标设为深色,false->取消深色
    **/
    public boolean setDarkStatusBarIcon(Activity activity, boolean enabled) {

        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, hence the null receiver; it is then set or
                // cleared in the instance's flags field, and other bits are left as they were.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (enabled) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                // Writing the modified params back to the window is what applies the change.
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing field or denied access lands here and yields false, as does a null
                // window.
                return false;
            }
            return true;
        }
        return false;
    }

}
