/*
 * Reads and writes the system-wide screen brightness and brightness mode through Settings.System,
 * using the ContentResolver taken at construction. Values written by setBrightness are clamped
 * into 0 to 255 first. Switching from automatic to manual mode is a separate call,
 * disableAutoBrightness. Writing system settings needs the WRITE_SETTINGS permission granted to
 * the app.
 */
package com.selledex.live.floatview;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 屏幕亮度设置管理类
 */
public class BrightnessHelper {

    private int originalBrightness = 255;
    private ContentResolver resolver;

    public BrightnessHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * 关闭系统自动调节亮度
     */
    public void disableAutoBrightness() {
        try {
            // Writes only when the mode is currently automatic. A missing mode setting is caught
            // and printed, and the mode is left unchanged.
            if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机屏幕亮度
     *
     * @return int 亮度值（范围0~255）
     */
    public int getBrightness() {
        // Falls back to 255 when the setting is absent, instead of throwing
        // SettingNotFoundException.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }


    /**
     * 设置手机屏幕亮度
     */
    public void setBrightness(int brightness) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                clampBrightness(brightness));
    }

    public int getOriginalBrightness() {
        return originalBrightness;
    }

    /**
     * Example: -10 becomes 0, 300 becomes 255, and 128 passes through unchanged.
     */
    private int clampBrightness(int brightness) {
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }

}
