/*
 * Collects analytics events, adds device and app fields to each one, and uploads them as a JSON
 * array over HTTP through one shared async client. A singleton created by init holds the context,
 * and every static entry point returns early until it exists. Events either go out at once or are
 * appended to an in-memory list that is rewritten to a local key-value store. sendAllByBatch later
 * drains that store in chunks of 100. While a batch is in flight, new events and failed uploads
 * collect in a temporary list, which is merged and stored when sending finishes; page start and
 * end calls pair up by page name to emit page_view events.
 */
package com.selledex.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selledex.statistics.bean.CommonParams;
import com.selledex.statistics.bean.StatisticsApp;
import com.selledex.statistics.bean.StatisticsDevice;
import com.selledex.statistics.bean.StatisticsInfo;
import com.selledex.statistics.service.SendService;
import com.selledex.statistics.utils.LogUtil;
import com.selledex.statistics.utils.NetState;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.ByteArrayEntity;

public class StatisticsSDK {
    private static final String TAG = "StatisticsSDK";

    /**
     * Set on the shared client before every post by setCookie.
     */
    private static final String USER_AGENT = TAG + " AsyncHttpClient/1.4.7 Android/" + Build.VERSION.RELEASE;

    /**
     * True from the start of a non-empty batch until the last chunk's onFinish; while it is set,
     * onEvent parks events in mTempStatisticsInfos instead of touching the stored list.
     */
    private boolean isSending;

    private static boolean isDebugMode = false;
    private static boolean statisticsEnabled = true;
    private static boolean useGzip = false;
    private static boolean sendInRealTime = false;

    /**
     * Pending page parameters keyed by page name, filled by onPageStart and removed by onPageEnd;
     * a second start for the same name replaces the first.
     */
    private static Map<String, HashMap<String, Object>> pages = new HashMap<>();
    /**
     * Per-session sequence number stamped on each event and then incremented; it is reset by the
     * session-over event.
     */
    private static int serial_id = 0;
    private static String grey_type = "unknown";

    private Context mContext;
    private CommonParamsCreator mCommonParamsCreator;

    private static String customHost;
    private static String multifunctionHost;
    private static StatisticsSDK instance;
    private static AsyncHttpClient client;

    /**
     * In-memory copy of the events stored under "events"; saveToDB writes this whole list, so it
     * must hold everything that should stay stored.
     */
    private List<StatisticsInfo> mStatisticsInfos = new ArrayList<>();
    /**
     * Holds events created during a batch upload and events whose upload failed, until
     * saveDataIfExistNew moves them into mStatisticsInfos.
     */
    private List<StatisticsInfo> mTempStatisticsInfos = new ArrayList<>();

    private StatisticsSDK(Context context) {
        // Only the application context is kept, since the singleton outlives any single Activity
        // or Service passed in.
        mContext = context.getApplicationContext();
    }

    //灰度标识
    public static void setGreyType(String grey_type) {
        StatisticsSDK.grey_type = grey_type;
    }

    public void setCommonParamsCreator(CommonParamsCreator commonParamsCreator) {
        mCommonParamsCreator = commonParamsCreator;
    }

    /**
     * The debug flag is applied on every call, but the instance and the HTTP client are created
     * only once, and the same instance is returned each time.
     */
    public static StatisticsSDK init(Context context, boolean isDebugMode) {
        LogUtil.setDebug(isDebugMode);
        StatisticsSDK.isDebugMode = isDebugMode;
        if (instance == null) {
            instance = new StatisticsSDK(context);
            client = new AsyncHttpClient();
        } else {
            // Later calls only refresh the stored context.
            instance.mContext = context.getApplicationContext();
        }
        return instance;
    }

    public static StatisticsSDK init(Context context, boolean isDebugMode, String host) {
        // The host is stored before delegating, so it applies whether or not the instance already
        // exists; it stays in force for all later posts unless a one-shot host is given.
        customHost = host;
        return init(context, isDebugMode);
    }

    /**
     * 组装事件数据
     *
     * @param type   type
     * @param params params
     * @return StatisticsInfo
     */
    private StatisticsInfo assembleEventBean(String type, Map<String, Object> params) {
        // Both checks throw rather than return, so onEvent or onEventNow raise an exception if
        // setCommonParamsCreator was never called or the creator returns null.
        if (mCommonParamsCreator == null) {
            throw new NullPointerException("the mCommonParamsCreator can not be null, please call setCommonParamsCreator");
        }
        final CommonParams commonParams = mCommonParamsCreator.createCommonParams();
        if (commonParams == null) {
            throw new NullPointerException("the commonParams can not be null, please return CommonParams");
        }
        if (TextUtils.isEmpty(commonParams.app_name)) {
            // This changes the object returned by the creator, so a creator that hands back a
            // shared instance keeps the package name from then on.
            commonParams.app_name = mContext.getPackageName();
        }

        StatisticsInfo statisticsInfo = new StatisticsInfo();
        StatisticsDevice device = new StatisticsDevice();
        device.device_id = commonParams.device_id;
        device.manufacturer = Build.MANUFACTURER;
        device.lat = commonParams.lat;
        device.lng = commonParams.lng;
        device.is_WiFi = String.valueOf(commonParams.is_WiFi);
        device.ip = commonParams.ip;
        device.model = Build.MODEL;
        device.sys_version = Build.VERSION.RELEASE;
        device.net_type = NetState.getNetworkState(mContext);
        device.android_device_id = commonParams.android_device_id;

        StatisticsApp app = new StatisticsApp();
        app.name = commonParams.app_name;
        app.version = commonParams.app_version_name;
        app.channel = commonParams.channel;
        app.current_city_id = commonParams.current_city_id;
        app.user_type = commonParams.user_type;
        // Post-increment: this event gets the current value, e.g. 4, and the next event gets 5.
        app.serial_id = serial_id++;
        app.grey_type = grey_type;

        statisticsInfo.type = type;
        statisticsInfo.params = params;
        statisticsInfo.user_id = commonParams.user_id;
        statisticsInfo.app_session_id = commonParams.app_session_id;
        // Seconds since the epoch as a string, e.g. 1700000000123 ms becomes "1700000000".
        statisticsInfo.create_at = String.valueOf(System.currentTimeMillis() / 1000);
        statisticsInfo.version = String.valueOf(147);
        statisticsInfo.device = device;
        statisticsInfo.app = app;
        // is_release is copied only when non-empty, so an empty value leaves whatever
        // StatisticsInfo holds by default.
        if(!TextUtils.isEmpty(commonParams.is_release)) {
            statisticsInfo.is_release = commonParams.is_release;
        }

        // The session-over event keeps the number it was given above, and only the next event
        // starts again at 0; e.g. events 0, 1 and 2, then session over gets 3, and the following
        // event gets 0.
        if (type.equals("on_app_session_over")) {
            serial_id = 0;
        }
        return statisticsInfo;
    }

    /**
     * 立即上报
     *
     * @param type 事件
     */
    public static void onEventNow(final String type) {
        // Sends one event straight away with no parameters, bypassing the stored list and the
        // isSending check.
        onEventNow(type, null);
    }

    /**
     * 立即上报
     *
     * @param type   事件
     * @param params 事件参数
     */
    public static void onEventNow(String type, Map<String, Object> params) {
        // The guards run in order: disabled, no instance or context, empty type; each one drops
        // the event without raising an error.
        if (!statisticsEnabled) {
            return;
        }

        if (instance == null || instance.mContext == null) {
            LogUtil.d(TAG, "no instance or no context!!");
            return;
        }

        //如果没有设置type，就返回
        if (TextUtils.isEmpty(type)) {
            LogUtil.d(TAG, "no type!!");
            return;
        }

        StatisticsInfo statisticsInfo = instance.assembleEventBean(type, params);

        if (isDebugMode) {
            LogUtil.d(TAG, "add event: " + JSON.toJSONString(statisticsInfo));
        }

        // Sent at once whatever sendInRealTime says; a failed upload still ends up in the temp
        // list and is stored in onFinish.
        instance.toSendSingleData(statisticsInfo);
    }

    /**
     * 立即上报,支持临时切换host地址，临时的host地址第下次上报时不在使用
     *
     * @param type   事件
     * @param params 事件参数
     * @param host   临时host地址
     */
    public static void onEventNow(String type, Map<String, Object> params, String host) {
        // An empty host drops the event entirely instead of falling back to the normal host.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!statisticsEnabled) {
            return;
        }

        if (instance == null || instance.mContext == null) {
            LogUtil.d(TAG, "no instance or no context!!");
            return;
        }

        //如果没有设置type，就返回
        if (TextUtils.isEmpty(type)) {
            LogUtil.d(TAG, "no type!!");
            return;
        }

        StatisticsInfo statisticsInfo = instance.assembleEventBean(type, params);

        if (isDebugMode) {
            LogUtil.d(TAG, "add event: " + JSON.toJSONString(statisticsInfo));
        }

        // One-shot host: toPost or toPostGzip uses it for the next request and then clears it.
        multifunctionHost = host;
        instance.toSendSingleData(statisticsInfo);
    }

    /**
     * 上报事件
     *
     * @param type 事件
     */
    public static void onEvent(final String type) {
        onEvent(type, null);
    }

    /**
     * 上报事件
     *
     * @param type   事件
     * @param params 参数
     */
    public static void onEvent(String type, Map<String, Object> params) {
        if (!statisticsEnabled) {
            return;
        }

        if (instance == null || instance.mContext == null) {
            LogUtil.d(TAG, "no instance or no context!!");
            return;
        }

        //如果没有设置type，就返回
        if (TextUtils.isEmpty(type)) {
            LogUtil.d(TAG, "no type!!");
            return;
        }

        StatisticsInfo statisticsInfo = instance.assembleEventBean(type, params);

        if (isDebugMode) {
            LogUtil.d(TAG, "add event: " + JSON.toJSONString(statisticsInfo));
        }

        // In real-time mode onEvent behaves like onEventNow.
        if (sendInRealTime) {
            instance.toSendSingleData(statisticsInfo);
        } else {
            //如果在发送中，就添加到临时列表中，如果没有发送，就存到数据库里
            if (instance.isSending) {
                LogUtil.d(TAG, "add to temp list");
                if (instance.mTempStatisticsInfos == null) {
                    instance.mTempStatisticsInfos = new ArrayList<>();
                }
                instance.mTempStatisticsInfos.add(statisticsInfo);
            } else {
                LogUtil.d(TAG, "add to normal list");
                if (instance.mStatisticsInfos == null) {
                    // Loads the stored list without deleting it, so the next saveToDB keeps older
                    // events.
                    instance.mStatisticsInfos = instance.queryAllData(false);
                }
                instance.mStatisticsInfos.add(statisticsInfo);
                // Rewrites the whole list each time, so each event costs one full write of every
                // stored event.
                instance.saveToDB();
            }
        }
    }

    /**
     * 上报事件,支持临时切换host地址，临时的host地址第下次上报时不在使用
     *
     * @param type   事件
     * @param params 事件参数
     * @param host   临时host地址
     */
    public static void onEvent(String type, Map<String, Object> params, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // The host is set only when the event is sent right away, so no stored batch picks it up.

        if (!statisticsEnabled) {
            return;
        }

        if (instance == null || instance.mContext == null) {
            LogUtil.d(TAG, "no instance or no context!!");
            return;
        }

        //如果没有设置type，就返回
        if (TextUtils.isEmpty(type)) {
            LogUtil.d(TAG, "no type!!");
            return;
        }

        StatisticsInfo statisticsInfo = instance.assembleEventBean(type, params);

        if (isDebugMode) {
            LogUtil.d(TAG, "add event: " + JSON.toJSONString(statisticsInfo));
        }

        if (sendInRealTime) {
            multifunctionHost = host;
            instance.toSendSingleData(statisticsInfo);
        } else {
            //如果在发送中，就添加到临时列表中，如果没有发送，就存到数据库里
            if (instance.isSending) {
                LogUtil.d(TAG, "add to temp list");
                if (instance.mTempStatisticsInfos == null) {
                    instance.mTempStatisticsInfos = new ArrayList<>();
                }
                instance.mTempStatisticsInfos.add(statisticsInfo);
            } else {
                LogUtil.d(TAG, "add to normal list");
                if (instance.mStatisticsInfos == null) {
                    instance.mStatisticsInfos = instance.queryAllData(false);
                }
                instance.mStatisticsInfos.add(statisticsInfo);
                instance.saveToDB();
            }
        }
    }

    /**
     * 在后台启动发送service
     */
    public static void startSendService() {
        LogUtil.d(TAG, "startSendService: instance = " + instance);
        if (instance != null) {
            instance.startSend();
        }
    }

    private void startSend() {
        LogUtil.d(TAG, "startSend: mContext = " + mContext);
        if (mContext != null) {
            // Starts SendService with the application context; stopSend stops it after the last
            // batch chunk finishes.
            Intent intent = new Intent(mContext, SendService.class);
            mContext.startService(intent);
        }
    }

    private void stopSend() {
        LogUtil.d(TAG, "stopSend: mContext = " + mContext);
        if (mContext != null) {
            Intent intent = new Intent(mContext, SendService.class);
            mContext.stopService(intent);
        }
    }

    /**
     * 批量发送数据到服务器
     */
    public static void sendAllByBatch() {
        LogUtil.d(TAG, "sendAllByBatch() called");

        // Same guards as onEvent; a disabled or uninitialised SDK leaves the store untouched.
        if (!statisticsEnabled) {
            return;
        }

        if (instance == null || instance.mContext == null) {
            LogUtil.d(TAG, "no instance or no context!!");
            return;
        }

        //读取全部数据
        ArrayList<StatisticsInfo> list = instance.queryAllData(true);
        //既然已经取出了一次数据，就先把内存中的清空
        instance.mStatisticsInfos.clear();
        LogUtil.d(TAG, "sendAllByBatch: clear normal data");

        // The stored list has just been read and deleted, and the in-memory mirror cleared, so the
        // events being sent now exist only in list and can appear in only one batch.
        int size = list.size();

        //如果没有数据，就直接把mTempStatisticsInfos追加进去
        if (size == 0) {

            // With nothing to send, leftover temp events from earlier failures or single sends are
            // stored now, and isSending is never set.
            instance.saveDataIfExistNew();
        } else {
            // Set before the first post so events raised during the upload go to the temp list.
            instance.isSending = true;
            //如果有数据，就做发送
            for (int start = 0; start < size; ) {
                // Chunks of 100, with isLast true only on the final one; e.g. 250 events give
                // [0,100), [100,200) and [200,250). Exactly 100 events give one chunk, because end
                // < size is false on the first pass.
                int end = start + 100;
                if (end < size) {
                    // subList is a view on list, which is local and not changed afterwards, so
                    // each chunk stays valid while its request is pending.
                    List<StatisticsInfo> statisticsInfos = list.subList(start, end);
                    instance.toSendBatchData(statisticsInfos, false);
                } else {
                    List<StatisticsInfo> statisticsInfos = list.subList(start, size);
                    instance.toSendBatchData(statisticsInfos, true);
                }
                start = end;
            }
        }
    }

    /**
     * 查询全部的数据，需要时查询完后清空数据库
     */
    private ArrayList<StatisticsInfo> queryAllData(boolean isNeedDelete) {
        // Never returns null: an open failure, a missing "events" key or a read error all yield an
        // empty list.
        ArrayList<StatisticsInfo> statisticsInfos = new ArrayList<>();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(instance.mContext, "statistics");
        } catch (SnappydbException e) {
            LogUtil.d(TAG, "exception when open snappydb: statistics");
            e.printStackTrace();
            return statisticsInfos;
        }
        try {
            if (snappydb == null) {
                LogUtil.d(TAG, "snappydb is null");
                return statisticsInfos;
            } else if (!snappydb.exists("events")) {
                LogUtil.d(TAG, "events is not exists!");
                closeDB(snappydb);
                return statisticsInfos;
            }
        } catch (SnappydbException e) {
            LogUtil.d(TAG, "exception when verify data: events");
            e.printStackTrace();
            closeDB(snappydb);
            return statisticsInfos;
        }

        try {
            // Read as a raw ArrayList; its elements are whatever saveToDB last stored from
            // mStatisticsInfos.
            statisticsInfos = snappydb.getObject("events", ArrayList.class);
        } catch (SnappydbException e) {
            LogUtil.d(TAG, "exception when query data: events");
            e.printStackTrace();
        }
        try {
            if (isNeedDelete) {
                // Deletion happens after the read and only when asked, so a plain load from
                // onEvent leaves the stored events in place.
                snappydb.del("events");
                LogUtil.d(TAG, "sendAllByBatch: clear database data");
            }

            snappydb.close();
            LogUtil.d(TAG, "sendAllByBatch: close database");
        } catch (SnappydbException e) {
            LogUtil.d(TAG, "exception when delete data: events");
            e.printStackTrace();
            // On a delete or close error the database is closed again through closeDB, which
            // swallows a second failure.
            closeDB(snappydb);
        }

        if (statisticsInfos == null) {
            statisticsInfos = new ArrayList<>();
        }

        return statisticsInfos;
    }

    private void closeDB(DB snappydb) {
        try {
            // Close errors are only printed, so callers can use it on cleanup paths without a
            // further try.
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bytes into one gzip stream and marks the entity with gzip content encoding;
     * closing the stream before toByteArray writes the gzip trailer. It returns null on
     * IOException, and toPostGzip then skips the post.
     */
    private HttpEntity getGzipHttpEntity(byte[] data) {
        HttpEntity httpEntity = null;
        try {
            ByteArrayOutputStream arr = new ByteArrayOutputStream();
            OutputStream zipper = new GZIPOutputStream(arr);
            zipper.write(data);
            zipper.close();

            httpEntity = new ByteArrayEntity(arr.toByteArray());
            ((ByteArrayEntity) httpEntity).setContentEncoding("gzip");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    /**
     * 发送单个数据
     *
     * @param singleData 单个数据
     */
    private void toSendSingleData(final StatisticsInfo singleData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The response handlers report on the looper of the thread that makes them: an event
            // from a worker thread (no looper) is sent from the main thread.
            new Handler(Looper.getMainLooper()).post(() -> toSendSingleData(singleData));
            return;
        }
        // Wrapped in a one-element list so the body is a JSON array, the same shape that
        // toSendBatchData sends.
        List<StatisticsInfo> singleData_list = new ArrayList<>();
        singleData_list.add(singleData);
        final String jsonData = JSON.toJSONString(singleData_list);
        LogUtil.d(TAG, "toSendSingleData: jsonData = " + jsonData);

        LogUtil.d(TAG, "toSendSingleData: useGzip = " + useGzip);

        if (useGzip) {
            try {
                // UTF-8 bytes; an UnsupportedEncodingException is only printed, and nothing is
                // posted.
                byte[] bytes = jsonData.getBytes("UTF-8");
                HttpEntity httpEntity = instance.getGzipHttpEntity(bytes);
                toPostGzip(httpEntity, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtil.d(TAG, "toSendSingleData: onSuccess");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtil.d(TAG, "toSendSingleData: onFailure and statusCode = " + statusCode);
                        // A failed event is kept in memory and stored by onFinish, so the next
                        // sendAllByBatch retries it.
                        mTempStatisticsInfos.add(singleData);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, moving any temp events
                        // into the stored list.
                        saveDataIfExistNew();
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            RequestParams tempRequestParams = new RequestParams();
            // Plain form post: the JSON goes in the "events" form field, while the gzip branch
            // sends the JSON itself as the compressed body.
            tempRequestParams.put("events", jsonData);
            toPost(tempRequestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtil.d(TAG, "toSendSingleData: onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d(TAG, "toSendSingleData: onFailure and statusCode = " + statusCode);
                    mTempStatisticsInfos.add(singleData);
                }

                @Override
                public void onFinish() {
                    saveDataIfExistNew();
                }
            });
        }
    }

    /**
     * 这里是真正发送数据到服务器的地方。使用异步线程发送
     *
     * @param batchData 批量数据
     */
    private void toSendBatchData(final List<StatisticsInfo> batchData, final boolean isLast) {
        LogUtil.d(TAG, "toSendBatchData: batchData.size = " + batchData.size());
        // Serialised when called, so later changes to the chunk do not alter this request.
        final String jsonData = JSON.toJSONString(batchData);
        LogUtil.d(TAG, "toSendBatchData: jsonData = " + jsonData);

        LogUtil.d(TAG, "toSendBatchData: useGzip = " + useGzip);

        if (useGzip) {
            try {
                byte[] bytes = jsonData.getBytes("UTF-8");
                HttpEntity httpEntity = instance.getGzipHttpEntity(bytes);
                toPostGzip(httpEntity, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtil.d(TAG, "toSendBatchData: onSuccess");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtil.d(TAG, "toSendBatchData: onFailure and statusCode = " + statusCode);
                        // The whole chunk is kept for retry, not just part of it.
                        mTempStatisticsInfos.addAll(batchData);
                    }

                    @Override
                    public void onFinish() {
                        // Only the last chunk's handler ends the batch: it stores the temp events,
                        // clears isSending so onEvent writes to the store again, and stops
                        // SendService.
                        if (isLast) {
                            saveDataIfExistNew();
                            isSending = false;
                            stopSend();
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            RequestParams tempRequestParams = new RequestParams();
            tempRequestParams.put("events", jsonData);
            toPost(tempRequestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    LogUtil.d(TAG, "toSendBatchData: onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    LogUtil.d(TAG, "toSendBatchData: onFailure and statusCode = " + statusCode);
                    mTempStatisticsInfos.addAll(batchData);
                }

                @Override
                public void onFinish() {
                    if (isLast) {
                        saveDataIfExistNew();
                        isSending = false;
                        stopSend();
                    }
                }
            });
        }
    }

    private void toPostGzip(HttpEntity httpEntity, AsyncHttpResponseHandler handler) {

        if (httpEntity == null) {
            LogUtil.e(TAG, "toPostGzip: httpEntity is null!");
            return;
        }

        if (handler == null) {
            LogUtil.e(TAG, "toPostGzip: handler is null!");
            return;
        }

        // The client is shared, so the header is removed before being added to avoid a duplicate.
        client.removeHeader("Content-Encoding");
        client.addHeader("Content-Encoding", "gzip");
        setCookie(mContext);
        try {
            // Host priority: first the one-shot host from an onEvent or onEventNow call that
            // passed a host, then the host given to init, then a test endpoint in debug mode, and
            // last the production endpoint.
            if (!TextUtils.isEmpty(multifunctionHost)) {
                client.post(mContext, multifunctionHost, httpEntity, null, handler);
                // Cleared right after use, so only one request goes to it.
                multifunctionHost = null;
            } else {
                // 优先使用自定义上报地址
                if (!TextUtils.isEmpty(customHost)) {
                    client.post(mContext, customHost, httpEntity, null, handler);
                } else if (isDebugMode) {
                    client.post(mContext, "http://log.test.analytics.example/log/collect", httpEntity, null, handler);
                } else {
                    client.post(mContext, "https://log.analytics.example/log/collect", httpEntity, null, handler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toPost(RequestParams requestParams, AsyncHttpResponseHandler handler) {

        if (handler == null) {
            return;
        }
        // Removes a gzip header left by an earlier toPostGzip call, since this body is not
        // compressed.
        client.removeHeader("Content-Encoding");
        setCookie(mContext);
        try {
            if (!TextUtils.isEmpty(multifunctionHost)) {
                client.post(mContext, multifunctionHost, requestParams, handler);
                multifunctionHost = null;
            } else {
                // 优先使用自定义上报地址
                if (!TextUtils.isEmpty(customHost)) {
                    client.post(mContext, customHost, requestParams, handler);
                } else if (isDebugMode) {
                    client.post(mContext, "http://log.test.analytics.example/log/collect", requestParams, handler);
                } else {
                    client.post(mContext, "https://log.analytics.example/log/collect", requestParams, handler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCookie(Context mContext) {
        // The user agent is set before the context check, so it applies even without a context.
        client.setUserAgent(USER_AGENT);
        if (mContext == null) {
            return;
        }

        // Reuses a cookie store already on the client's HTTP context, so cookies carry across
        // requests; otherwise it creates one backed by the context.
        CookieStore cookieStore = (CookieStore) client.getHttpContext().getAttribute("http.cookie-store");
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(mContext);
        }
        client.setCookieStore(cookieStore);
    }

    /**
     * 发送完数据后，再检查一下内存中的数据
     * 有的话，就也保存起来
     * 没有就不管
     */
    private void saveDataIfExistNew() {
        LogUtil.d(TAG, "saveDataIfExistNew: mStatisticsInfos.size() = " + mStatisticsInfos.size());
        LogUtil.d(TAG, "saveDataIfExistNew: mTempStatisticsInfos.size() = " + mTempStatisticsInfos.size());
        // Appends the temp events to mStatisticsInfos, rewrites the store and then clears the temp
        // list; with no temp events the store is left untouched.
        if (mTempStatisticsInfos.size() > 0) {
            mStatisticsInfos.addAll(mTempStatisticsInfos);
            saveToDB();
            // Cleared only after the write, since saveToDB stores mStatisticsInfos, which now
            // holds these events.
            mTempStatisticsInfos.clear();
            LogUtil.d(TAG, "saveDataIfExistNew: clear temp data");
        }
    }

    /**
     * 将全局mStatisticsInfos保存到数据库
     */
    private void saveToDB() {
        DB snappydb = null;
        try {
            // Overwrites the "events" key with the full list; the database is closed in finally
            // whether or not the put succeeds.
            snappydb = DBFactory.open(mContext, "statistics");
            snappydb.put("events", mStatisticsInfos);
            LogUtil.d(TAG, "saveToDB: finished");
        } catch (SnappydbException e) {
            e.printStackTrace();
        } finally {
            try {
                if (snappydb != null) {
                    snappydb.close();
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setEnabled(boolean enable) {
        // When false, onEvent, onEventNow and sendAllByBatch return at once; page start and end
        // still record pages, but the resulting page_view is dropped.
        statisticsEnabled = enable;
    }

    public static void setUseGzip(boolean isUseGzip) {
        // Read on each send, so a change affects the next request.
        useGzip = isUseGzip;
    }

    public static void setSendInRealtime(boolean sendRealTime) {
        // When true, onEvent sends each event at once instead of storing it.
        sendInRealTime = sendRealTime;
    }

    public static boolean isSendInRealtime() {
        return sendInRealTime;
    }

    /**
     * Records the page's open time in seconds plus the referrer fields; nothing is sent until
     * onPageEnd, and an empty page name is ignored.
     */
    public static void onPageStart(String pageName, String businessId,
                                   String referrer, String referrerId, String extraParam) {
        if (TextUtils.isEmpty(pageName)) {
            LogUtil.d(TAG, "onPageStart page_name is empty!!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_id", businessId);
        params.put("extra_param", extraParam);
        params.put("referrer", referrer);
        params.put("in", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("referrer_id", referrerId);
        pages.put(pageName, params);
    }

    /**
     * Same as the five-argument form, but also records the tab name and the is_push flag as an
     * integer.
     */
    public static void onPageStart(String pageName, String businessId,
                                   String referrer, String referrerId, String extraParam, String referrerTabName, int isPush) {
        if (TextUtils.isEmpty(pageName)) {
            LogUtil.d(TAG, "onPageStart page_name is empty!!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("business_id", businessId);
        params.put("extra_param", extraParam);
        params.put("is_push", isPush);
        params.put("referrer", referrer);
        params.put("in", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("referrer_id", referrerId);
        params.put("referrer_tab_name", referrerTabName);
        pages.put(pageName, params);
    }

    /**
     * Stores the caller's map itself, not a copy, so onPageEnd later adds its keys to that same
     * map.
     */
    public static void onPageStart(String pageName, HashMap<String, Object> params) {
        if (params == null) {
            LogUtil.d(TAG, "onPageStart params is empty!!");
            return;
        }
        if (TextUtils.isEmpty(pageName)) {
            LogUtil.d(TAG, "onPageStart page_name is empty!!");
            return;
        }
        pages.put(pageName, params);
    }

    public static void onPageEnd(String pageName) {
        // Empty strings leave the business and extra fields recorded at start unchanged.
        onPageEnd(pageName, "", "");
    }

    public static void onPageEnd(String pageName, String businessId,
                                 String extraParam) {
        if (TextUtils.isEmpty(pageName) || pages == null) {
            return;
        }
        // Removing the entry means a second onPageEnd for the same page sends nothing, and an end
        // without a start is ignored.
        HashMap<String, Object> requiredParams = pages.remove(pageName);
        if (requiredParams == null) {
            return;
        }
        requiredParams.put("page_name", pageName);
        // Values given at end override those from start only when they are non-empty.
        if (!TextUtils.isEmpty(businessId)) {
            requiredParams.put("business_id", businessId);
        }
        if (!TextUtils.isEmpty(extraParam)) {
            requiredParams.put("extra_param", extraParam);
        }
        requiredParams.put("out", String.valueOf(System.currentTimeMillis() / 1000));
        // Each page_view sent from here carries fake set to 0.
        requiredParams.put("fake", 0);
        // Goes through onEvent, so it is stored or sent at once depending on sendInRealTime.
        onEvent("page_view", requiredParams);
    }

    /**
     * Supplies the per-event values such as user, session, device id and app version; it is called
     * once for each event assembled, on the thread that raises the event.
     */
    public interface CommonParamsCreator {
        CommonParams createCommonParams();
    }
}
