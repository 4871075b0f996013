package com.selledex.live.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.selledex.live.R;

/**
 * Registered by the live screens for connectivity changes: tells the user when the network is lost
 * and when the stream goes over mobile data.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a lost connection and mobile data raise a toast. Wi-Fi and other connected types
        // stay silent.
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, R.string.live_network_disconnected, Toast.LENGTH_SHORT).show();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            Toast.makeText(context, R.string.live_network_mobile, Toast.LENGTH_SHORT).show();
        }
    }
}
