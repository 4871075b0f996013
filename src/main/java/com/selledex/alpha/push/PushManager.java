/*
 * Sets up JPush and keeps this device's push registration id in the shared cache under
 * "registration_id", with a copy in a field. initPush starts the SDK, syncs the id and sets a
 * nightly quiet window. syncRegistrationId reads the SDK's id and saves it only when it differs
 * from the cached one. uploadRegistrationId sends the stored id, the device id and the cached user
 * uid to the bind endpoint. One shared instance holds the application context, so callers go
 * through getInstance.
 */
package com.selledex.alpha.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LogUtil;

/**
 * Jpush封装类
 */
public class PushManager {

    Context context;
    private static PushManager instance;

    /**
     * 更新缓存中 RegistrationId 的值
     *
     * @param context context
     */
    public void saveRegistrationIdIfChanged(Context context, String s) {
        String oldId = CacheManager.getCache(Constants.CACHE_NAME).getString("registration_id", "");

        // The condition reduces to "cached id empty or different from s": cached "a" with new "a"
        // skips the write, and new "b" saves it; an empty s is dropped later by
        // saveRegistrationId.
        if (TextUtils.isEmpty(oldId)
                || !TextUtils.isEmpty(oldId) && !oldId.equals(s)) {

            PushManager.getInstance(context).saveRegistrationId(s);
        }
    }

    private PushManager(Context context) {
        // Keeping only the application context means an Activity passed in is not held for the
        // life of the static instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; once built, later calls
     * ignore their context argument.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (null == instance) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     * 初始化推送
     */
    public void initPush() {
        JPushInterface.init(context);
        //设置debug模式
        JPushInterface.setDebugMode(false);
        // Caps shown notifications at five; the silence window set below runs from 22:00 until
        // 10:00 the next day.
        JPushInterface.setLatestNotificationNumber(context, 5);

        // 同步一下 JPushId
        syncRegistrationId();

        // 免打扰
        setSilenceTime(22, 0, 10, 0);
    }

    /**
     * JPush SDK 免打扰
     *
     * @param startHour   开始小时
     * @param startMinute 开始分钟
     * @param endHour     结束小时
     * @param endMinute   结束分钟
     */
    private void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
    }

    /**
     * 同步 Jpush 的 id
     */
    public void syncRegistrationId() {
        // This can be empty before the SDK finishes registering; then nothing is stored and the
        // cached id stays as it was.
        String newRegistrationID = JPushInterface.getRegistrationID(context);

        // 如果成功获取到当前的设备的 registrationID ,要存储到本地
        if (!TextUtils.isEmpty(newRegistrationID)) {

            // 只有当 新的ID 和 以前缓存的ID 不一样时，才需要更新
            saveRegistrationIdIfChanged(context, newRegistrationID);
        }
    }

    /**
     * In-memory copy of the cached id; null until the first read or save.
     */
    private String registrationId = null;

    /**
     * 获取 registrationId
     *
     * @return registrationId
     */
    public String getRegistrationId() {
        // Loads lazily from the cache. While the cache is empty the field stays empty, so every
        // call reads the cache again.
        if (TextUtils.isEmpty(registrationId)) {
            registrationId = CacheManager.getCache(Constants.CACHE_NAME).getString("registration_id", "");
        }

        return TextUtils.isEmpty(registrationId) ? "" : registrationId;
    }

    /**
     * 保存 registrationId,同时更新变量值
     *
     * @param registrationId registrationId
     */
    public void saveRegistrationId(String registrationId) {

        // An empty id never overwrites a stored one.
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }

        // 更新成员变量
        this.registrationId = registrationId;

        // The field is set first, so getRegistrationId returns the new id at once without reading
        // the cache.
        CacheManager.getCache(Constants.CACHE_NAME)
                .putString("registration_id", registrationId)
                .apply();
    }

    /**
     * 如果 推送id 存在，就上传数据
     */
    public void uploadRegistrationId() {

        // No network call is made until an id has been obtained and saved.
        if (TextUtils.isEmpty(getRegistrationId())) {
            return;
        }
        LogUtil.logMessageAltWithTag("getRegistrationId", getRegistrationId());

        String userUid = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");

        // Both outcomes are ignored, so a failed bind is not retried from here.
        BusinessCallback callback = new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object data, GMResponse response) {
            }

            @Override
            public void onError(int type, int code, String msg) {
            }
        };
        ApiService.getApi().bindPush(getRegistrationId(), DeviceUtils.deviceId, userUid).enqueue(callback);
    }
}
