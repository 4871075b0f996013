/*
 * Watches connectivity changes and forwards them to one OnNetChangedListener as available or lost
 * events. register() picks the mechanism by SDK level: on 21 and above it registers a
 * NetworkCallback with ConnectivityManager, and below that a receiver for the connectivity
 * broadcast. Both wrappers copy the listener at the moment register() creates them, so setListener
 * must be called first, and neither checks the listener for null.
 */
package com.selledex.alpha.common.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class AutoNetManager {
    private NetWorkChangReceiver netReceiver;
    private OnNetChangedListener listener;
    private ConnectivityManager connectivityManager;
    private Context context;
    private GmNetWorkCallback networkCallback;

    public AutoNetManager(Context context) {
        this.context = context;
    }

    /**
     * On 21 and above, repeated calls register the callback only once because of the null check.
     * The broadcast branch reuses the receiver object but calls registerReceiver on every call.
     */
    public void register() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //SDK版本大于等于21时使用ConnectivityManager.registerNetworkCallback()
        if (Build.VERSION.SDK_INT >= 21) {
            if (networkCallback == null) {
                networkCallback = new GmNetWorkCallback(listener);
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }
        } else {
            //如果VERSION.SDK_INT < 21则使用监听网络的广播
            if (netReceiver == null) netReceiver = new NetWorkChangReceiver(listener, connectivityManager);
            context.registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Returns this so it can be chained before register().
     */
    public AutoNetManager setListener(OnNetChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    class GmNetWorkCallback extends ConnectivityManager.NetworkCallback {
        private OnNetChangedListener listener;

        public GmNetWorkCallback(OnNetChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            listener.onNetAvailable();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            listener.onNetLost();
        }
    }

    class NetWorkChangReceiver extends BroadcastReceiver {
        private OnNetChangedListener listener;
        private ConnectivityManager connectivityManager;

        public NetWorkChangReceiver(OnNetChangedListener listener, ConnectivityManager connectivityManager) {
            this.listener = listener;
            this.connectivityManager = connectivityManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The extra may be absent, so the current active network is used instead. With
                // neither, or with an unavailable network, the event is dropped.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) return;
                //判断网络是否可用
                if (!networkInfo.isAvailable()) return;
                // Only mobile and Wi-Fi changes are forwarded. For these, CONNECTED means
                // available, and any other state, such as CONNECTING or DISCONNECTED, is reported
                // as lost.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//判断网络类型 是wifi或者 gprs
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        //网络是连接状态
                        listener.onNetAvailable();
                    } else {
                        //网络链接断开；
                        listener.onNetLost();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the caller. Either method may be called many times, since each forwarded
     * event on either path produces one call.
     */
    public interface OnNetChangedListener {
        void onNetAvailable();
        void onNetLost();
    }
}
