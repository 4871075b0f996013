package com.selledex.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * Device facts sent with requests (read once by {@link UtilsManager#init}) and small device
 * helpers: screen size, keyboard, clipboard.
 */
public class DeviceUtils {
    /**
     * This preference file keeps the uuid across starts. Clearing the app's data makes a new one.
     */
    private static final String PREFS = "gm_device";
    private static final String KEY_UUID = "uuid";

    /** Android id of the device, or the install uuid when the system gives none. */
    public static String deviceId = "";
    /** Android version, e.g. "9". */
    public static String osVersion = Build.VERSION.RELEASE;
    /** Device model, e.g. "Pixel 3". */
    public static String model = Build.MODEL;
    /** Random id made on the first start of this install and kept afterwards. */
    public static String uuid = "";
    /** Brand, model and Android version in one line. */
    public static String deviceInfo = "";
    /** versionName of this app. */
    public static String versionName = "";

    /**
     * Run by UtilsManager.init. Until then the fields keep their initial values.
     */
    static void init(Context context) {
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        uuid = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply() writes to disk in the background, while the value is already in memory for
            // this run.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may come back null or empty. The uuid is used then, so deviceId is never
        // empty after init.
        deviceId = TextUtils.isEmpty(androidId) ? uuid : androidId;
        deviceInfo = Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without a versionName gives null, which is kept out of the field.
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    /**
     * Returns null before UtilsManager holds a context; the size getters turn that into 0.
     */
    private static DisplayMetrics metrics() {
        Context context = UtilsManager.getInstance().getContext();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    /** Screen width in pixels, 0 before init. */
    public static int getScreenWidth() {
        DisplayMetrics dm = metrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    /** Screen height in pixels, 0 before init. */
    public static int getScreenHeight() {
        DisplayMetrics dm = metrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight() {
        Context context = UtilsManager.getInstance().getContext();
        return context == null ? 0 : StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window).
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used, so the window's
            // keyboard is still hidden.
            focus = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Copies the text to the clipboard; false for empty text or when there is no clipboard.
     */
    public static boolean copyToClipboard(String text) {
        Context context = UtilsManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip carries no label.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /**
     * Whether the device has a front camera, which the face and skin tests need.
     */
    public static boolean checkDevice(Activity activity) {
        // A null activity counts as having no front camera.
        return activity != null
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Blocks the calling thread for the given milliseconds.
     */
    public static void delay(long millis) {
        try {
            // Called on the main thread, this freezes the UI for the whole delay.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // sleep clears the interrupt flag when interrupted, so it is set again for callers.
            // The delay then ends early.
            Thread.currentThread().interrupt();
        }
    }
}
