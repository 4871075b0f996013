/*
 * Wraps the Baidu location SDK in a lazily created singleton that requests network-based fixes.
 * startLocating creates the LocationClient on first use, starts it, and arms a 300-second timeout
 * that stops the client when it fires. onReceiveLocation stops the client on the first non-null
 * result; if that result is a network fix it notifies the LocationListener and stores latitude,
 * longitude and city in public fields. The timeout Handler and Runnable are created once and
 * reused across starts.
 */
package com.selledex.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位
 */
public class LocationServiceutils implements BDLocationListener {

    private static LocationServiceutils instance;
    private LocationListener locationListener;
    private LocationClient locationClient;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    public String city;
    /**
     * 定位超时时间, 单位ms
     */
    private final int timeoutMillis = 300 * 1000;

    private Handler handler;
    private Runnable timeoutRunnable;

    public LocationServiceutils() {
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static LocationServiceutils getInstance() {
        if (null == instance) {
            instance = new LocationServiceutils();
        }
        return instance;

    }

    /**
     * The listener told of each network fix.
     */
    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Configures network-only locating (GPS off) with address data and bd09ll coordinates, and
     * registers this object as the listener; each call replaces the stored client.
     */
    public LocationClient createLocationClient(Context context) {
        LocationClientOption locationOption = new LocationClientOption();
        // 是否打开GPS
        locationOption.setOpenGps(false);
        // 是否需要地址信息
        locationOption.setIsNeedAddress(true);
        locationOption.setAddrType("all");
        // 返回经纬度坐标类型
        locationOption.setCoorType("bd09ll");

        locationClient = new LocationClient(context);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(this);

        return locationClient;
    }

    /**
     * 停止定位
     */
    public void stopLocating() {
        if (locationClient != null)
            locationClient.stop();
    }

    /**
     * 开始定位
     */
    public void startLocating(Context context) {
        // An existing client is restarted rather than rebuilt, so the options set at creation stay
        // in effect.
        if (locationClient != null) {
            locationClient.start();
        } else {
            createLocationClient(context);
            locationClient.start();
        }
        // Every start re-arms the timeout: 300 * 1000 = 300 000 ms, five minutes.
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        // The Handler is made on the first start, so it is bound to the looper of the thread that
        // first calls startLocating.
        if (handler == null) {
            handler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    stopLocating();
                }
            };
        }
        // Removing the pending callback first keeps at most one timeout queued, so a restart
        // pushes the stop out a full five minutes.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }

    /**
     * 返回定位的经纬度
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null result is ignored and the client keeps running until a later result or the
        // timeout.
        if (null == location) {
            return;
        }

        // The client stops on any non-null result, but only network-type fixes reach the listener
        // and the fields.
        stopLocating();
        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            if (locationListener != null) {
                // The listener is called before the fields below are updated, so reading them
                // inside the callback yields the previous fix; it also gets the address string
                // while the field stores the city.
                locationListener.onLocationReceived(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            city = location.getCity();
            LogUtil.logMessageWithTag("LocationServiceutils", "lat is: " + latitude + "\nlng is: " + longitude + "\ncity is: " + city);
        }
    }

    public interface LocationListener {


        void onLocationReceived(double lat, double lng, String address);
    }
}
