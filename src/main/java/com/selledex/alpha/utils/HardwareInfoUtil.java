package com.selledex.alpha.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the device for the statistics events (device model, system, screen, memory, CPU).
 */
public class HardwareInfoUtil {

    private HardwareInfoUtil() {
    }

    public static Map<String, Object> getHardwareInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        info.put("device_brand", Build.BRAND);
        info.put("device_manufacturer", Build.MANUFACTURER);
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        // Apart from the build strings, the numbers are stored as strings too.
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // The first supported ABI is the preferred one. An empty array gives an empty string.
        info.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("cpu_count", String.valueOf(Runtime.getRuntime().availableProcessors()));
        // Without a context, only the build and CPU fields are filled.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screen_width", String.valueOf(metrics.widthPixels));
            info.put("screen_height", String.valueOf(metrics.heightPixels));
            info.put("screen_density", String.valueOf(metrics.densityDpi));
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // Both memory values are in bytes.
                info.put("total_memory", String.valueOf(memoryInfo.totalMem));
                info.put("available_memory", String.valueOf(memoryInfo.availMem));
            }
        }
        return info;
    }
}
