/*
 * Reports this device to a channel-statistics server and records in the shared cache whether the
 * report was accepted. The identity fields are read from DeviceUtils when the object is
 * constructed. Each call to deviewRegisterRequest builds a new Retrofit client for the configured
 * host, sends the report asynchronously and writes the outcome only when a callback fires.
 */
package com.selledex.alpha.channels;

import android.content.Context;

import com.selledex.alpha.common.http.Api;
import com.selledex.alpha.constant.Constants;
import com.selledex.base.GMApplication;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.parser.FastJsonConverterFactory;
import com.selledex.utils.DeviceUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChannelsUtil {

    /** The channel server, unless the cache key "channels_host" names another. */
    String baseUrl = CacheManager.getCache(Constants.CACHE_NAME).getString("channels_host", "http://channels.example");
    String platform = "Android";
    String imei = DeviceUtils.deviceId;
    String device_id = DeviceUtils.deviceId;
    String version = DeviceUtils.versionName;
    String app_name = "likeandroid";
    public Context mContext;

    public ChannelsUtil(Context context) {
        mContext = context;
    }

    /**
     * imei and device_id both hold DeviceUtils.deviceId. The channel and DeviceUtils.deviceInfo
     * are read at call time rather than at construction. The call returns at once, before any
     * response arrives.
     */
    public void deviewRegisterRequest() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        api.reportStatistic(app_name, device_id, imei, version, GMApplication.channel, platform, DeviceUtils.deviceInfo)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // The String body is parsed with Gson. A null body parses to null and
                        // takes the else branch, so only a parsed bean whose error is 0 counts as
                        // registered.
                        ChannelsResultBean channelsResultBean = new Gson().fromJson(response.body(), ChannelsResultBean.class);
                        if (channelsResultBean != null && channelsResultBean.getError() == 0) {
                            // The outcome is stored under "device_register" in CACHE_NAME; a
                            // network failure also stores false.
                            CacheManager.getCache(Constants.CACHE_NAME).put("device_register", true);
                        } else {
                            CacheManager.getCache(Constants.CACHE_NAME).put("device_register", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        CacheManager.getCache(Constants.CACHE_NAME).put("device_register", false);
                    }
                });
    }
}
