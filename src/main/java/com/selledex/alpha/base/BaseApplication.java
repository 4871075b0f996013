/*
 * Application class that prepares shared services before any screen runs. attachBaseContext
 * installs the default EventBus with its generated index, MultiDex, MMKV, AppLifecycleManager and
 * FlutterBoost. onCreate then initialises UtilsManager and CacheManager, stores the context, and
 * calls initSdks for the channel name and WebView debugging.
 */
package com.selledex.alpha.base;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.alpha.event.AlphaEventBusIndex;
import com.selledex.alpha.base.manager.AppLifecycleManager;
import com.selledex.alpha.flutter.helper.FlutterHelper;
import com.selledex.base.GMApplication;
import com.selledex.cache.core.CacheManager;
import com.selledex.utils.UtilsManager;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mmkv.MMKV;

import io.flutter.app.FlutterApplication;
import io.flutter.embedding.android.FlutterView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends FlutterApplication {
    /**
     * instance is assigned in initSdks and appContext in onCreate, so neither is available yet
     * while attachBaseContext runs.
     */
    public static BaseApplication instance;
    public static String  DEFAULT_CHANNEL= "benzhan";
    public static Context appContext;
    @Override public  void onCreate() {
        super.onCreate();
        UtilsManager.getInstance().init(this);
        // The first screens read the caches before InitHelper runs.
        CacheManager.init(this);
        appContext=this;
        initSdks();
    }

    protected  void initSdks(){
        try {
            // Reads the packaging channel with benzhan as the fallback; if an exception is thrown,
            // GMApplication.channel keeps its previous value.
            GMApplication.channel= WalleChannelReader.getChannel(getApplicationContext(),"benzhan");
        } catch (Exception e) {
            e.printStackTrace();

        }
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is switched off on API 19 and up, where this
            // call exists.
            WebView.setWebContentsDebuggingEnabled(false);
        }

    }
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The default EventBus is built here, before onCreate, so anything that posts or registers
        // during start-up uses the generated index.
        EventBus.builder().addIndex(new AlphaEventBusIndex()).installDefaultEventBus();
        MultiDex.install(this);
        MMKV.initialize(base);
        AppLifecycleManager.init(this);
        INativeRouter router = new INativeRouter() {
            @Override
            public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {

            }
        };

        FlutterBoost.BoostLifecycleListener boostLifecycleListener = new FlutterBoost.BoostLifecycleListener() {
            @Override public void onEngineCreated() {
                FlutterHelper.getSharedInstance();
            }

            @Override public void beforeCreateEngine() {

            }

            @Override
            public void onEngineDestroy() {

            }
        };
        io.flutter.embedding.android.FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        // The Flutter engine starts when the first Flutter activity is created and renders through
        // a texture; onEngineCreated then obtains FlutterHelper's shared instance.
        Platform platform = new FlutterBoost.ConfigBuilder(this, router).isDebug(false).whenEngineStart(FlutterBoost.ConfigBuilder.FLUTTER_ACTIVITY_CREATED)
                .renderMode(renderMode)
                .lifecycleListener(boostLifecycleListener).build();

        FlutterBoost.instance().init(platform);

    }




}
