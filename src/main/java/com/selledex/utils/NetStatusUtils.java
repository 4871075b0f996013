/*
 * Provides an abstract BroadcastReceiver base whose shared static IntentFilter matches the
 * connectivity-change broadcast action, for subclasses to register with.
 */
package com.selledex.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class NetStatusUtils {

    public static abstract class ConnectivityChangeReceiver extends BroadcastReceiver {
        public static final IntentFilter connectivityFilter =
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }
}
