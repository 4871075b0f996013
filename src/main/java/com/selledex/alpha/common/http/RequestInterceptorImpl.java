/*
 * OkHttp interceptor that tags every outgoing request. It appends device, app, location and
 * channel query parameters and adds fixed Cookie and User-Agent headers. It also adds a trace_id
 * header whose id is stored in OnceUUIDFactory, for the event listener to pick up when the call
 * ends.
 */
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

public class RequestInterceptorImpl implements Interceptor {
    final String tag = "HTTP_REQUEST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl oldUrl = originalRequest.url();
        // addQueryParameter appends, so a name already in the URL ends up twice rather than being
        // replaced.
        HttpUrl url = oldUrl.newBuilder()
                .addQueryParameter("app_name", AppInfoUtil.getPackageName())
                .addQueryParameter("version", AppInfoUtil.getVersionName())
                .addQueryParameter("platform", "android")
                .addQueryParameter("device_id", DeviceUtils.deviceId)
                .addQueryParameter("os_version", DeviceUtils.osVersion)
                .addQueryParameter("model", DeviceUtils.model)
                .addQueryParameter("screen", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight())
                .addQueryParameter("lat", String.valueOf(LocationServiceutils.getInstance().latitude))
                .addQueryParameter("lng", String.valueOf(LocationServiceutils.getInstance().longitude))
                .addQueryParameter("channel", GMApplication.channel)
                .addQueryParameter("current_city_id", CityUtil.getCurrentCityId())
                .addQueryParameter("manufacturer", Build.MANUFACTURER)
                .addQueryParameter("uuid", DeviceUtils.uuid)
                .build();
        // addHeader also appends, so these sit beside any existing Cookie or User-Agent header.
        // The trace id is stored under originalRequest, not the rebuilt request, so the later
        // lookup finds it only with a key equal to originalRequest.
        Request request = originalRequest.newBuilder()
                .url(url)
                .addHeader("Cookie", "sessionid=1")
                .addHeader("User-Agent", "com.wanmeizhensuo.zhensuo/2.6.1 AsyncHttpClient/1.4.5 Android/" + DeviceUtils.osVersion)
                .addHeader("trace_id", OnceUUIDFactory.getInstance().getTraceId(originalRequest, true))
                .build();
        return chain.proceed(request);
    }
}
