package com.selledex.utils;

import android.content.Context;

/**
 * Holds the application context for the static helpers of this package (ToastUtils, DeviceUtils,
 * ScreenUtils, ResourceUtil, AppInfoUtil). The application calls {@link #init(Context)} once at
 * start-up; before that getContext() returns null.
 */
public class UtilsManager {
    private static final UtilsManager INSTANCE = new UtilsManager();

    private Context context;

    private UtilsManager() {
    }

    public static UtilsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context (never an activity, so no screen is leaked) and reads the
     * device information that DeviceUtils exposes.
     */
    public void init(Context context) {
        // Falls back to the given context when it reports no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // DeviceUtils is given the stored context, so the field is assigned first.
        DeviceUtils.init(this.context);
    }

    public Context getContext() {
        return context;
    }
}
