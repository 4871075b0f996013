package com.selledex.alpha.base.manager;

import android.app.Application;
import android.provider.Settings;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.selledex.alpha.common.bean.AppConfig;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.http.CookieInterceptorImpl;
import com.selledex.alpha.common.http.HttpResponseInterceptorImpl;
import com.selledex.alpha.common.http.RequestInterceptorImpl;
import com.selledex.alpha.common.http.StatisticsNetEventListener;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.utils.CityUtil;
import com.selledex.base.GMApplication;
import com.selledex.cache.core.CacheManager;
import com.selledex.igengmeisdk.dlib.Native;
import com.selledex.networking.core.NetworkingConfig;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.statistics.bean.CommonParams;
import com.selledex.statistics.utils.NetState;
import com.selledex.utils.AppInfoUtil;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LocationServiceutils;
import com.selledex.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * Readies what the screens expect before the first one after the splash opens: the cache, the
 * networking client pointed at {@link ApiService#resolveBaseUrl()}, statistics, the user and push
 * managers, the face detector and the one-key login prefetch, then fetches the app config (gray
 * switches the login gate reads) and reports completion.
 */
public class InitHelper {

    /**
     * The face detector used by the scan screens; null when its native library is not on this
     * device.
     */
    public static Native nativeLib;

    /**
     * The values that stay the same for the whole app session (session id, app, channel, device);
     * the per-event values (user, city, network, location) are refreshed on each event.
     */
    public static CommonParams commonParams;

    /**
     * Used for every manager and SDK, so they outlive any screen.
     */
    private final Application application;
    private OnInitCompleteListener onInitCompleteListener;

    public InitHelper(Application application) {
        this.application = application;
    }

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        this.onInitCompleteListener = listener;
    }

    /**
     * Start from the launcher or a notification click: completion is reported once the app config
     * has been answered (or failed), so the login gate reads a fresh gray config.
     */
    public void init() {
        // The managers must be ready first, because fetchAppConfig uses the Api that initManagers
        // builds.
        initManagers();
        fetchAppConfig(true);
    }

    /**
     * Start from the push receiver: it must not wait for the network, so completion is reported at
     * once and the app config is fetched in the background.
     */
    public void init2() {
        // Both starts run initManagers, so each call sets the managers up again and begins a new
        // statistics session.
        initManagers();
        fetchAppConfig(false);
        // This runs synchronously inside init2, so the listener must be set before calling it. A
        // later config answer only updates the saved config.
        notifyComplete();
    }

    private void initManagers() {
        // The cache is set up only when it holds no context yet, so a second start keeps the
        // first.
        if (CacheManager.getAppContext() == null || CacheManager.getAppContext().get() == null) {
            CacheManager.init(application);
        }
        // UserManager is ready before statistics, because createCommonParams reads it on every
        // event.
        UserManager.init(application);
        // the live and album screens show images through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
        RestClient.getInstance().init(new NetworkingConfig()
                .setContext(application)
                .setBaseUrl(ApiService.resolveBaseUrl())
                .setInterceptor(new RequestInterceptorImpl())
                .setCookieInterceptor(new CookieInterceptorImpl())
                .setResponseInterceptor(new HttpResponseInterceptorImpl())
                .setEventListenerFactory(StatisticsNetEventListener.FACTORY));
        // The Api proxy is rebuilt on the client just made, for the same base URL.
        ApiService.setBaseUrl(ApiService.resolveBaseUrl());
        // Statistics starts after the networking client.
        initStatistics();
        PushManager.getInstance(application).initPush();
        initNativeLib();
        prefetchOneKeyLogin();
    }

    private void initStatistics() {
        // Replaced on each start, so each start gets a fresh app_session_id.
        commonParams = new CommonParams();
        commonParams.app_session_id = UUID.randomUUID().toString();
        commonParams.app_name = AppInfoUtil.getPackageName();
        commonParams.app_version_name = AppInfoUtil.getVersionName();
        commonParams.channel = GMApplication.channel;
        commonParams.device_id = DeviceUtils.deviceId;
        // Android ID, read from the system settings.
        commonParams.android_device_id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The collector's address, if set (cache key "statistics_host"), else the SDK's default.
        String host = CacheManager.getCache(Constants.CACHE_NAME).getString("statistics_host", "");
        StatisticsSDK.init(application, false, host).setCommonParamsCreator(this::createCommonParams);
    }

    /**
     * The same object is changed in place and returned for every event. Each call overwrites the
     * previous event's user, city, network and location.
     */
    private CommonParams createCommonParams() {
        commonParams.user_id = UserManager.getInstance().getUid();
        commonParams.user_type = UserManager.getInstance().getUserMap();
        commonParams.current_city_id = CityUtil.getCurrentCityId();
        commonParams.is_WiFi = "wifi".equals(NetState.getNetworkState(application));
        commonParams.lat = String.valueOf(LocationServiceutils.getInstance().latitude);
        commonParams.lng = String.valueOf(LocationServiceutils.getInstance().longitude);
        return commonParams;
    }

    private void initNativeLib() {
        // Created once per process; later starts keep the first instance.
        if (nativeLib != null) {
            return;
        }
        nativeLib = new Native();
    }

    /**
     * Asks the one-key login SDK for the carrier number ahead of time; the login gate offers one-key
     * login only when this succeeded.
     */
    private void prefetchOneKeyLogin() {
        // The answer arrives later. The flag is rewritten on each start and is false for any code
        // but 1022.
        OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
            // 1022 is the SDK's "number prefetched" code.
            CacheManager.getCache(Constants.CACHE_NAME).putBoolean("fetch_onekey_code_success", code == 1022);
        });
    }

    private void fetchAppConfig(final boolean completeOnAnswer) {
        // 0 is the request code handed back to both callbacks.
        ApiService.getApi().getAppConfig().enqueue(new BusinessCallback<AppConfig>(0) {
            @Override
            public void onSuccess(int requestCode, AppConfig data, GMResponse<AppConfig> gmResponse) {
                // A successful answer without data leaves the saved config as it was, but
                // completion is still reported.
                if (data != null) {
                    AppConfig.saveConfig(data);
                }
                // init2 has already reported completion, so it is not reported twice.
                if (completeOnAnswer) {
                    notifyComplete();
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                // The last saved config (or none, which the gate reads as the account page) stays.
                LogUtil.logMessage("app config failed: " + errorCode + " " + reason);
                if (completeOnAnswer) {
                    notifyComplete();
                }
            }
        });
    }

    private void notifyComplete() {
        // With no listener set, completion is dropped.
        if (onInitCompleteListener != null) {
            onInitCompleteListener.onInitComplete();
        }
    }

    public interface OnInitCompleteListener {
        void onInitComplete();
    }
}
