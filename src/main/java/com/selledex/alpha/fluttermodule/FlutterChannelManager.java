/*
 * Process-wide holder that installs method channel handlers on a Flutter view. register sets the
 * battery handler and then the assets handler on the same channel name. It keeps the assets
 * channel so the activity can answer that channel's pending picker reply.
 */
package com.selledex.alpha.fluttermodule;

import android.content.Context;

import io.flutter.view.FlutterView;

public class FlutterChannelManager {

    private static FlutterChannelManager instance;

    public static FlutterChannelManager getInstance() {
        FlutterChannelManager.ensureInstance();
        return instance;
    }

    /**
     * Checks again under the class lock so that concurrent first calls create only one instance.
     */
    public static void ensureInstance() {
        if (instance != null)
            return;
        synchronized (FlutterChannelManager.class) {
            if (instance != null)
                return;
            instance = new FlutterChannelManager();
        }
    }

    /**
     * Null until register runs; onActivityResult reads it.
     */
    public FlutterAssersChannel assersChannel;

    public void register(FlutterView flutterView, String shareChannelname, Context context){
        new FlutterBatteryChannel().register(flutterView, shareChannelname, context);

        assersChannel = new FlutterAssersChannel();
        assersChannel.register(flutterView, shareChannelname, context);
    }

    public void registerBatteryEvents(FlutterView flutterView, String shareChannelname, Context context){
        new FlutterBatteryChannel().registerChargingEvents(flutterView, shareChannelname, context);
    }
}
