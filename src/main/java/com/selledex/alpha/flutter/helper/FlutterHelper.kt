/*
 * Connects the Flutter engine shared through FlutterBoost with the Android side using one event
 * channel and one method channel, both opened on that engine's dart executor. The first call to
 * getSharedInstance builds a single instance from BaseApplication.instance and then runs
 * initChannels on it. initChannels stores the Dart listener's sink, subscribes the instance to
 * EventBus, and installs a handler that dispatches each Dart call by method name. Dart-to-native
 * calls are answered through the MethodChannel result, while login updates flow native-to-Dart
 * through eventSink, which stays null until Dart starts listening.
 */
package com.selledex.alpha.flutter.helper

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentManager
import android.util.Log

import com.selledex.alpha.MainActivity
import com.selledex.alpha.R
import com.selledex.alpha.base.BaseApplication
import com.selledex.alpha.base.manager.AppLifecycleManager
import com.selledex.alpha.base.manager.InitHelper
import com.selledex.alpha.base.manager.UserManager
import com.selledex.alpha.flutter.PageRouter
import com.selledex.alpha.flutter.base.FlutterMap
import com.selledex.alpha.flutter.bean.FlutterAlbumResult
import com.selledex.alpha.flutter.bean.NotifyFlutterLoginBean
import com.selledex.alpha.home.postbbs.UploadMD5Key
import com.selledex.alpha.personal.ui.NewBandQuestionActivity
import com.selledex.alpha.utils.CookieUtils
import com.selledex.alpha.utils.DevelopUtils
import com.selledex.share.platform.PlatformUtils
import com.selledex.statistics.utils.NetState
import com.selledex.utils.ToastUtils
import com.idlefish.flutterboost.FlutterBoost
import com.qiniu.android.storage.UploadManager

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlutterHelper(context: BaseApplication) {

    /**
     * Holds the one instance; setInstance can replace or clear it without running initChannels, so
     * only obtainInstance yields an instance with its channels registered.
     */
    companion object {
        private var instance: FlutterHelper? = null

        fun setInstance(instance: FlutterHelper?) {
            FlutterHelper.instance = instance
        }

        fun getInstance(): FlutterHelper? {
            return instance
        }

        @JvmStatic
        fun getSharedInstance(): FlutterHelper {
            return obtainInstance()
        }

        /**
         * Creates and wires the instance only when none is stored; later calls return the stored
         * one without touching the channels again.
         */
        private fun obtainInstance(): FlutterHelper {
            if (getInstance() == null) {
                setInstance(FlutterHelper(BaseApplication.instance))
                getInstance()!!.initChannels()
            }
            return getInstance()!!
        }
    }

    /**
     * Set in onListen and left unchanged by onCancel, so it keeps whatever sink Dart last
     * supplied.
     */
    var eventSink: EventChannel.EventSink? = null
    val application = context
    /**
     * One list lives as long as this helper and is handed to every NewMessageUtil, so the state it
     * records carries over from one pop-up to the next.
     */
    private val mHasAwesome:ArrayList<String> by lazy { arrayListOf<String>() }//是否已经点过赞了
    /**
     * Must be assigned from outside before MESSAGE_POP_PICKER can show anything; while it is null
     * that call does nothing.
     */
    var fragmentManager:FragmentManager?=null

    /**
     * obtainInstance calls this once per created instance; calling it again on the same instance
     * would register it with EventBus a second time, which EventBus rejects.
     */
    fun initChannels() {
        // The channel name must match the one the Dart side listens on, or eventSink is never set.
        EventChannel(FlutterBoost.instance().engineProvider().dartExecutor, "flutter_channel_event").setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {

            }
        })

        // Registration is what lets onEvent below receive NotifyFlutterLoginBean posts.
        EventBus.getDefault().register(this)

        // Calls are matched by exact method name; any name not listed falls through to
        // notImplemented. Each branch that casts arguments to HashMap throws if Dart sends a
        // non-map value.
        MethodChannel(FlutterBoost.instance().engineProvider().dartExecutor, "flutter_channel")
                .setMethodCallHandler { methodCall, result ->
                    if (methodCall.method == "FLUTTER_TO_H5") {
                        (methodCall.arguments as HashMap<String, Any>).let { data ->
                            if (data["page_name"] == "question") {
                                // A missing template_id becomes the text "null" here rather than
                                // null.
                                val templateId = data["template_id"].toString()
                                val intent = Intent(application, NewBandQuestionActivity::class.java)
                                intent.putExtra("template_id", templateId)
                                // The flag is needed because the launch comes from the application
                                // context, not from an activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                application.startActivity(intent)
                            }
                        }
                    } else if (methodCall.method == "FLUTTER_TO_NATIVE") {
                        (methodCall.arguments as HashMap<String, Any>).let { data ->
                            when (data["page_name"]) {
                                "search" -> {

                                }
                              "pictorial"->{
                                  // The hard cast throws when url is missing, unlike url_page
                                  // below, which uses a nullable cast and just skips the launch.
                                  val uri = Uri.parse((data["url"] as String))
                                  val intent = Intent(Intent.ACTION_VIEW, uri)
                                  intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                  application.startActivity(intent)
                              }
                              "url_page"->{
                                  val url = data["url"] as String?
                                  Log.e("flutter","   URL PAGE "+url)
                                  url?.let {
                                      val uri = Uri.parse(it)
                                      val intent = Intent(Intent.ACTION_VIEW, uri)
                                      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                      application.startActivity(intent)
                                  }
                              }
                            }
                        }
                    } else if (methodCall.method == "FLUTTER_TO_FLUTTER") {
                        (methodCall.arguments as HashMap<String, Any>).let { data ->
                            when (data["page_name"]) {
                                "message_like" -> {
                                    // The three message branches differ only in the page name they
                                    // forward; a missing or non-string fromPage throws at this
                                    // cast.
                                    val header = (data["fromPage"] as String)
                                    val intent = Intent().apply {
                                        putExtra("flutter_page_name", "message_like")
                                        putParcelableArrayListExtra("key_params", arrayListOf(FlutterMap("fromPage", header)))
                                    }
                                    // PageRouter opens the Flutter container, which reads
                                    // flutter_page_name and key_params from the intent.
                                    PageRouter.routeUrlWithIntent(application, "gmlike://flutterPage", intent)
                                }
                                "message_attention" -> {
                                    val header = (data["fromPage"] as String)
                                    val intent = Intent().apply {
                                        putExtra("flutter_page_name", "message_attention")
                                        putParcelableArrayListExtra("key_params", arrayListOf(FlutterMap("fromPage", header)))
                                    }
                                    PageRouter.routeUrlWithIntent(application, "gmlike://flutterPage", intent)
                                }
                                "message_focus" -> {
                                    val header = (data["fromPage"] as String)
                                    val intent = Intent().apply {
                                        putExtra("flutter_page_name", "message_focus")
                                        putParcelableArrayListExtra("key_params", arrayListOf(FlutterMap("fromPage", header)))
                                    }
                                    PageRouter.routeUrlWithIntent(application, "gmlike://flutterPage", intent)
                                }
                            }
                        }
                    } else if (methodCall.method == "FLUTTER_BURIED") {
                        // With no InitHelper.commonParams the reply is an empty map, not an error.
                        val map = HashMap<String, Any?>()
                        val commonParams = InitHelper.commonParams
                        if (commonParams != null) {
                            map["app_name"] = commonParams.app_name
                            map["app_version_name"] = commonParams.app_version_name
                            map["channel"] = commonParams.channel
                            map["current_city_id"] = commonParams.current_city_id
                            map["user_type"] = commonParams.user_type
                            map["grey_type"] = "unknown"
                            map["device_id"] = commonParams.device_id
                            map["manufacturer"] = Build.MANUFACTURER
                            map["lat"] = commonParams.lat
                            map["lng"] = commonParams.lng
                            // Sent as text, so Dart receives "true" or "false".
                            map["is_WiFi"] = commonParams.`is_WiFi`.toString()
                            map["ip"] = commonParams.ip
                            map["model"] = Build.MODEL
                            map["sys_version"] = Build.VERSION.RELEASE
                            map["android_device_id"] = commonParams.android_device_id
                            map["user_id"] = commonParams.user_id
                            map["app_session_id"] = commonParams.app_session_id
                            // Seconds since the epoch as a string, e.g. 1700000000123 ms becomes
                            // "1700000000".
                            map["create_at"] = (System.currentTimeMillis() / 1000).toString()
                            map["version"] = 2610.toString()
                        }
                        result.success(map)
                    } else if (methodCall.method == "GET_NET_TYPE") {
                        result.success(NetState.getNetworkState(application))
                    } else if (methodCall.method == "INIT_PARAMS") {
                        // The reply always carries buildConfig and provider; Cookie is added only
                        // when the header map exists and its "cookie" entry is a string.
                        val map = HashMap<String, Any?>()
                        map["buildConfig"] = DevelopUtils.getBuildChannel()
                        map["provider"] = "com.selledex.alpha"
                        try {
                            if(CookieUtils.buildCookieHeader() != null) {
                                (CookieUtils.buildCookieHeader()?.get("cookie") as String?)?.let {
                                    map["Cookie"] = it
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from CookieUtils is only printed, and the map is still
                            // returned without Cookie.
                            e.printStackTrace()
                        }
                        result.success(map)
                    } else if (methodCall.method == "UPLOAD_IMG") {
                        (methodCall.arguments as HashMap<String, String>?)?.let { map ->
                            val path = map["path"]
                            val token = map["token"]

                            if (path != null && token != null) {
                                // The upload runs under a freshly generated key from UploadMD5Key,
                                // and the completion handler answers the Dart call asynchronously.
                                UploadManager().put(path, UploadMD5Key.generateKey(), token, { key, responseInfo, jsonObject ->
                                    if (responseInfo.isOK()) {
                                        // On success Dart receives the storage key, not a URL.
                                        result.success(key)
                                    } else {
                                        result.error("flutter upload error", "flutter upload error", "flutter upload error")
                                    }
                                }, null)
                            } else {
                                result.error("path or token is Null", "path or token is Null", "path or token is Null")
                            }
                        }
                    } else if (methodCall.method == "USER_LOGOUT") {
                        // The result is answered from the logout listener, so Dart waits until
                        // UserManager reports completion.
                        UserManager.getInstance().logOut(application, object : UserManager.OnLogOutCompleteListener {
                            override fun onSuccess() {
                                result.success(true)
                                ToastUtils.show(R.string.logout_success)
                                // The platform logout is run against the most recently tracked
                                // activity.
                                PlatformUtils.getInstance().logout(AppLifecycleManager.getInstance().activities.last())
                                // MainActivity is started with relaunch=true in a new task after
                                // the logout.
                                application.startActivity(Intent(application, MainActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("relaunch", true))
                            }

                            override fun onFailure() {
                                result.success(false)
                                ToastUtils.show(R.string.logout_fail)
                            }
                        })
                    } else if(methodCall.method == "MESSAGE_POP_PICKER") {
                        (methodCall.arguments as HashMap<String, Any?>?)?.let { map ->
                            fragmentManager?.let {
                                // A new NewMessageUtil is built on each call with the latest
                                // tracked activity and the stored fragment manager.
                                NewMessageUtil(AppLifecycleManager.getInstance().activities.last(),it, mHasAwesome).showBottomMenu(map)
                            }
                        }
                    } else if(methodCall.method == "ALBUM_RESULT") {
                        (methodCall.arguments as HashMap<String, List<String>>?)?.let { data ->
                            val array = arrayListOf<String>()
                            data["image"]?.let {
                                array.addAll(it)
                            }
                            data["video"]?.let {
                                array.addAll(it)
                            }
                            EventBus.getDefault().post(FlutterAlbumResult(array))
                        }
                    } else if(methodCall.method == "FINISH_CURRENT_ACTIVITY") {
                        // Closes whichever activity was tracked last.
                        AppLifecycleManager.getInstance().activities.last().finish()
                    } else {
                        result.notImplemented()
                    }
                }
    }

    /**
     * Runs on the main thread and forwards cookie and userId to Dart; while no Dart listener has
     * attached, eventSink is null and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyFlutterLoginBean) {
        eventSink?.success(hashMapOf("Cookie" to event.cookie, "userId" to event.userId))
    }
}
