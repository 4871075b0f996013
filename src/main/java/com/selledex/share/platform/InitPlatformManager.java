/*
 * Creates the WeChat and QQ SDK handles once, using app ids from the manifest meta-data. It keeps
 * them in static fields that PlatformUtils reads after calling init.
 */
package com.selledex.share.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 初始化分享平台: the QQ and WeChat SDK handles the platform classes use. The app ids are read from
 * the application's meta-data (WX_APP_ID, QQ_APP_ID).
 */
public class InitPlatformManager {

    /**
     * Both handles stay null until init runs; later init calls keep the existing ones.
     */
    public static Tencent tencent;
    public static IWXAPI wxApi;

    public static synchronized void init(Context context) {
        // Uses the application context when there is one, so the handles do not keep an Activity
        // alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (wxApi == null) {
            String wxAppId = getMetaData(app, "WX_APP_ID");
            wxApi = WXAPIFactory.createWXAPI(app, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }
        if (tencent == null) {
            tencent = Tencent.createInstance(getMetaData(app, "QQ_APP_ID"), app);
        }
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf covers meta-data values that Android stores as numbers, such as an id
            // written only with digits; a missing key or bundle gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
