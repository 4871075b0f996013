package com.selledex.alpha.common.http;

import android.os.Build;

import com.selledex.alpha.utils.CityUtil;
import com.selledex.base.GMApplication;
import com.selledex.utils.AppInfoUtil;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LocationServiceutils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends the common device and location parameters to every URL and sets fixed Cookie, User-Agent
 * and trace_id headers.
 */
public class RequestInterceptorImpl implements Interceptor {
    final String tag = "HTTP_REQUEST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl oldUrl = originalRequest.url();
        HttpUrl url = oldUrl.newBuilder()
                .a("app_name", AppInfoUtil.getPackageName2())
                .a("version", AppInfoUtil.getVersionName())
                .a("platform", "android")
                .a("device_id", DeviceUtils.deviceId)
                .a("os_version", DeviceUtils.osVersion)
                .a("model", DeviceUtils.model)
                .a("screen", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight())
                .a("lat", String.valueOf(LocationServiceutils.getInstance().latitude))
                .a("lng", String.valueOf(LocationServiceutils.getInstance().longitude))
                .a("channel", GMApplication.channel)
                .a("current_city_id", CityUtil.getCurrentCityId())
                .a("manufacturer", Build.MANUFACTURER)
                .a("uuid", DeviceUtils.uuid)
                .build();
        Request request = originalRequest.newBuilder()
                .url(url)
                .b("Cookie", "sessionid=1")
                .b("User-Agent", "com.wanmeizhensuo.zhensuo/2.6.1 AsyncHttpClient/1.4.5 Android/" + DeviceUtils.osVersion)
                .b("trace_id", OnceUUIDFactory.getInstance().getTraceId(originalRequest, true))
                .build();
        return chain.proceed(request);
    }
}
