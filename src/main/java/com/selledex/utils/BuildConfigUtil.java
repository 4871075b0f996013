package com.selledex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running build.
 */
public class BuildConfigUtil {

    /**
     * Whether the app runs as a debuggable build (android:debuggable of its manifest).
     */
    public static boolean isDebug() {
        // Before UtilsManager holds a context this gives false, so early callers see a
        // non-debuggable build.
        Context context = UtilsManager.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
