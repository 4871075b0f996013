/*
 * Serves battery data to Flutter in two ways. A method channel answers "getBatteryLevel" through
 * queryBatteryLevel and turns a result of -1 into an UNAVAILABLE error; other methods are not
 * implemented. An event channel's stream handler registers a receiver for battery-changed
 * broadcasts in onListen and unregisters that same receiver in onCancel, so each cancel needs an
 * earlier listen. The receiver built by createChargingReceiver pushes "charging" or "discharging",
 * or an error when the status is unknown.
 */
package com.selledex.alpha.fluttermodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

public class FlutterBatteryChannel {
  public void register(FlutterView flutterView, String shareChannelname, Context context){
      new MethodChannel(flutterView, shareChannelname).setMethodCallHandler(
          (methodCall, result) -> {
              onMethodCall(context, methodCall, result);
          }
      );
  }

  private void onMethodCall(Context context, MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getBatteryLevel")) {
      int batteryLevel = queryBatteryLevel(context);
      if (batteryLevel != -1) {
        result.success(batteryLevel);
      } else {
        result.error("UNAVAILABLE", "Battery level not available.", null);
      }
    } else {
      result.notImplemented();
    }
  }

  /**
   * From Lollipop on, the capacity property gives the percentage directly; earlier versions read
   * the sticky battery-changed broadcast by registering a null receiver.
   */
  private int queryBatteryLevel(Context context) {
    int batteryLevel = -1;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
      batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    } else {
      Intent intent = new ContextWrapper(context.getApplicationContext()).
          registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      // Scales the level to a percentage with integer division, e.g. level 45 of scale 50 gives
      // 4500 / 50 = 90; fractions are dropped.
      batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    return batteryLevel;
  }

  public void registerChargingEvents(FlutterView flutterView, String eventChannelname, Context context){
    new EventChannel(flutterView, eventChannelname).setStreamHandler(
        new EventChannel.StreamHandler() {
          // Kept so that onCancel unregisters exactly the receiver that onListen registered.
          private BroadcastReceiver chargingStateChangeReceiver;
          @Override
          public void onListen(Object arguments, EventChannel.EventSink events) {
              chargingStateChangeReceiver = createChargingReceiver(events);
              context.registerReceiver(
                  chargingStateChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
              );
          }

          @Override
          public void onCancel(Object arguments) {
              context.unregisterReceiver(chargingStateChangeReceiver);
              chargingStateChangeReceiver = null;
          }
        } // end StreamHandler
    );
  }

  private BroadcastReceiver createChargingReceiver(EventChannel.EventSink events) {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // A missing status extra yields -1, which is not the unknown status, so it is sent as
        // discharging.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
          if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
              events.error("UNAVAILABLE", "Charging status unavailable", null);
          } else {
            // A full battery counts as charging.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
              events.success(isCharging ? "charging" : "discharging");
          }
      }
    };
  }
}
