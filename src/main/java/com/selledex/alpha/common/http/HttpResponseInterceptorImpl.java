/*
 * Reacts to the networking layer's outcomes. On success it saves the response's user type in
 * UserManager, and on failure it acts by error code. A 403 logs the user out and opens the login
 * screen. Code -1002 sends the failed request's URL, method, parameters and body to an error
 * upload endpoint.
 */
package com.selledex.alpha.common.http;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseApplication;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.utils.LoginUtil;
import com.selledex.alpha.utils.CityUtil;
import com.selledex.base.GMApplication;
import com.selledex.networking.core.HttpResponseInterceptor;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.AppInfoUtil;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LocationServiceutils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpResponseInterceptorImpl implements HttpResponseInterceptor {
    @Override
    public void onException(int errorType, int errorCode, String errorMsg, Call call, Response response, String requestBody) {

        // 无鉴权
        if (errorCode == 403) {
            logout();
        }

        if (errorCode == Constants.ErrorCode.USER_NOT_AUTH) {
            handleServerError();
        }

        //上报自定义异常
        if (errorCode == -1002) {
            reportException(call, requestBody);
        }

    }

    @Override
    public void onSuccess(int errorType, Object data, GMResponse gmResponse) {

        try {

            // Responses without user_type leave the stored user map as it is. Exceptions from
            // UserManager are printed and ignored.
            if (gmResponse.user_type == null) {
                return;
            }
            UserManager.getInstance().setUserMap(gmResponse.user_type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        final Context context = BaseApplication.instance.getApplicationContext();
        // The application context is not an activity, so starting the login screen needs
        // FLAG_ACTIVITY_NEW_TASK. The slide-in animation comes from the options bundle. A failed
        // logout does nothing.
        UserManager.getInstance().logOut(context, new UserManager.OnLogOutCompleteListener() {
            @Override
            public void onSuccess() {
                ActivityOptions options = ActivityOptions.makeCustomAnimation
                        (context, R.anim.activity_enter_bottom, R.anim.activity_standby);
                LoginUtil.getInstance().startLogin(context, Intent.FLAG_ACTIVITY_NEW_TASK, options.toBundle());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void handleServerError() {
        BaseApplication.instance.getApplicationContext();
    }


    private void reportException(Call call, String requestBody) {
        String url = call.request().url().scheme() + "://" + call.request().url().host() + call.request().url().encodedPath();

        String params = "";
        // Only GET and POST produce params; any other method sends an empty string.
        if (call.request().method().equals("GET")) {
            params = buildUrlParams(call.request().url());
        } else if (call.request().method().equals("POST")) {
            params = buildBodyParams(call.request().body());
        }

        // The time is sent in whole seconds. Both callbacks are empty, so whether the upload
        // succeeds has no effect.
        ApiService.getApi().reportErrorLog(
                "https://bug-report.example/api/exception/upload",
                url,
                call.request().method(),
                params,
                requestBody,
                "" + (System.currentTimeMillis() / 1000))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }


    /**
     * Parses a form-encoded body into a map, adds the same device fields that
     * RequestInterceptorImpl puts on every URL, and returns the map as JSON. For a=1&b=x%20y the
     * map starts as {a:1, b:x y}. A pair without '=' makes substring throw and the catch returns
     * an empty string; this includes an empty body, which splits into one empty pair. A null body
     * also returns an empty string.
     */
    private String buildBodyParams(RequestBody body) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                String bodyString = buffer.readUtf8();
                String[] pairs = bodyString.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    paramsMap.put(pair.substring(0, idx), URLDecoder.decode(pair.substring(idx + 1)));
                }
                // These are added after the parsed pairs, so they replace any body field with the
                // same name.
                paramsMap.put("app_name", AppInfoUtil.getPackageName());
                paramsMap.put("version", AppInfoUtil.getVersionName());
                paramsMap.put("platform", "android");
                paramsMap.put("device_id", DeviceUtils.deviceId);
                paramsMap.put("os_version", DeviceUtils.osVersion);
                paramsMap.put("model", DeviceUtils.model);
                paramsMap.put("screen", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight());
                paramsMap.put("lat", String.valueOf(LocationServiceutils.getInstance().latitude));
                paramsMap.put("lng", String.valueOf(LocationServiceutils.getInstance().longitude));
                paramsMap.put("channel", GMApplication.channel);
                paramsMap.put("current_city_id", CityUtil.getCurrentCityId());
                paramsMap.put("manufacturer", Build.MANUFACTURER);
                paramsMap.put("uuid", DeviceUtils.uuid);
                return JSON.toJSONString(paramsMap);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the same JSON from the query string. For a name repeated in the query, only its first
     * value is kept, and the device fields added afterwards override query fields of the same
     * name. Any exception is printed and gives an empty string.
     */
    private String buildUrlParams(HttpUrl url) {
        try {
            Set<String> queryNames = url.queryParameterNames();
            Map<String, String> paramsMap = new HashMap<>();
            for (String item : queryNames) {
                paramsMap.put(item, url.queryParameter(item));
            }
            paramsMap.put("app_name", AppInfoUtil.getPackageName());
            paramsMap.put("version", AppInfoUtil.getVersionName());
            paramsMap.put("platform", "android");
            paramsMap.put("device_id", DeviceUtils.deviceId);
            paramsMap.put("os_version", DeviceUtils.osVersion);
            paramsMap.put("model", DeviceUtils.model);
            paramsMap.put("screen", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight());
            paramsMap.put("lat", String.valueOf(LocationServiceutils.getInstance().latitude));
            paramsMap.put("lng", String.valueOf(LocationServiceutils.getInstance().longitude));
            paramsMap.put("channel", GMApplication.channel);
            paramsMap.put("current_city_id", CityUtil.getCurrentCityId());
            paramsMap.put("manufacturer", Build.MANUFACTURER);
            paramsMap.put("uuid", DeviceUtils.uuid);
            return JSON.toJSONString(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
