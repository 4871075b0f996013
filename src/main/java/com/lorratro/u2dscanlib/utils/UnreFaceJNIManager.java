/*
 * Reports device details to native code once and then forwards network changes to it. init gathers
 * the device id, model, OS release, manufacturer and product, package name, debuggable flag and
 * current connectivity, and passes them to initUnreSdkManager. It then registers
 * NetworkChangeReceiver on the application context, and each connectivity broadcast calls
 * onInternetConnected or onInternetDisconnected natively. init must run before
 * registerNetworkReceiver, because the receiver is registered on the context that init stores.
 */
package com.lorratro.u2dscanlib.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class UnreFaceJNIManager {

    private static UnreFaceJNIManager instance;

    public native void initUnreSdkManager(String deviceId,
                                          String model,
                                          String platform,
                                          String systemVersion,
                                          String system,
                                          String pkgName,
                                          boolean debugger,
                                          boolean connected);

    private Context context;
    private NetworkChangeReceiver networkReceiver;
    private IntentFilter connectivityFilter;

    /**
     * Runs on each CONNECTIVITY_ACTION broadcast and treats an active network that reports
     * isAvailable as connected; no active network, or an unavailable one, counts as disconnected.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                onInternetConnected();
            } else {
                onInternetDisconnected();
            }
        }
    }

    /**
     * Can return null. The early return happens when READ_PHONE_STATE is not granted to this app, so
     * the telephony id is only read when that check passes. A null telephony id falls back to
     * ANDROID_ID.
     */
    private static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tm = null;
        tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            return deviceId;
        }
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the app's ApplicationInfo; any exception while reading is
     * swallowed and yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * the active network's isAvailable value.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }

    public void init(Context ctx, String pkgName) {
        // Synchronized on this object, so concurrent init calls on one instance run one at a time;
        // a null context returns without side effects.
        synchronized (this) {
            if (instance != null || ctx == null) {
                return;
            }

            // The application context is kept rather than the caller's, so the long-lived receiver
            // registration does not hold an Activity.
            this.context = ctx.getApplicationContext();
            // The system argument joins manufacturer and product with one space, so manufacturer
            // "M" and product "P" give "M P".
            initUnreSdkManager(getDeviceId(ctx),
                    Build.MODEL, "Android",
                    Build.VERSION.RELEASE,
                    Build.MANUFACTURER + " " + Build.PRODUCT,
                    pkgName, isDebuggable(ctx), isNetworkAvailable(ctx));
            registerNetworkReceiver();
        }
    }

    /**
     * Requires context to be set, which in this class only init does; called earlier,
     * registerReceiver would be invoked on null.
     */
    protected void registerNetworkReceiver() {
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        context.registerReceiver(networkReceiver, connectivityFilter);
    }

    public native void onInternetConnected();

    public native void onInternetDisconnected();
}
