/*
 * Handles broadcasts from the JPush SDK. A registration broadcast passes a new registration id to
 * PushManager. A message or notification arrival posts a sticky EventBus event after a delay. A
 * notification tap opens the app and, for link pushes, the linked page. A tap first makes sure the
 * app is initialised; handlePushData then always starts MainActivity and parses the JSON extra
 * into PushInfo. For a type-1 push whose URL contains "alpha", it opens that URL as an ACTION_VIEW
 * intent and reports the click. The fields msgId, pushId, idType, recommendId and pushInfo carry
 * values between these steps into reportPushClick.
 */
package com.selledex.alpha.push.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.push.bean.PushInfo;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Parsed extra of the tapped notification; reportPushClick reads it, so that method only runs
     * after handlePushData has parsed it.
     */
    private PushInfo pushInfo;
    private String msgId = "";//消息id
    private String pushId = "";//话题id
    /**
     * Set to "topic" or "group" according to which detail page the URL names; any other URL leaves
     * the previous value.
     */
    private String idType = "";//打开详情的类型区别
    private static final String TAG = "PushReceiver";
    /**
     * Algorithm tag taken from the push's ab_test data, appended to the opened URL and sent with
     * the click report; when empty, nothing is appended.
     */
    String recommendId = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        // With no extras there is nothing to route, so only the main screen is opened; the
        // new-task flag is needed because a receiver's context is not an activity.
        if (intent == null || intent.getExtras() == null) {
            context.startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // The action is matched against the JPush broadcast action strings; any other action falls
        // through and is ignored.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // Only a non-empty id is handed to saveRegistrationIdIfChanged.
            if (!TextUtils.isEmpty(regId))
                PushManager.getInstance(context).saveRegistrationIdIfChanged(context, regId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Kept in a field so reportPushClick can send it later with the click event.
            msgId = bundle.getString("cn.jpush.android.MSG_ID");//消息id
            openFromNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction()) ||
                "cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // The event is posted only after a fifteen-second delay, and this delay runs on a
            // background thread through ThreadUtil.
            ThreadUtil.execute(() -> {
                DeviceUtils.delay(15 * 1000L);
                EventBus.getDefault().postSticky(new EventMessage(27, ""));
            });
        }
    }

    private void openFromNotification(Context context, Bundle data) {
        if (AppStatusManager.getInstance().getStatus() == 1) {
            handlePushData(context, data);
            return;
        }

        // InitHelper takes the Application, so the context is narrowed to its application context;
        // handling waits for the init-complete callback.
        InitHelper initHelper = new InitHelper((Application) context.getApplicationContext());
        initHelper.setOnInitCompleteListener(() -> startAfterInit(context, data));
        initHelper.init2();
    }

    private void startAfterInit(Context context, Bundle data) {
        // Status is set to 1 before handling, so a later tap takes the direct path in
        // openFromNotification.
        AppStatusManager.getInstance().setStatus(1);
        handlePushData(context, data);
    }

    /**
     * A null bundle, a missing extra or an empty extra all fall back to just opening MainActivity.
     */
    private void handlePushData(Context context, Bundle data) {
        if (null == data) {
            startMainActivity(context);
            return;
        }

        String extra = data.getString("cn.jpush.android.EXTRA");
        if (extra == null) {
            startMainActivity(context);
            return;
        }
        if (TextUtils.isEmpty(extra)) {
            startMainActivity(context);
            return;
        }

        try {
            //无论如何都打开app首页
            startMainActivity(context);

            // Malformed JSON, or a null result reaching the type check, throws and is caught
            // below, after MainActivity was already started.
            pushInfo = JSON.parseObject(extra, PushInfo.class);
            if (pushInfo.type == 1 && !TextUtils.isEmpty(pushInfo.pushUrl)) {
                //优先判断数据是否正确
                if (pushInfo.pushUrl.contains("alpha")) {
                    Uri uri = Uri.parse(pushInfo.pushUrl);
                    if (pushInfo.pushUrl.contains("topic_detail")) {
                        pushId = uri.getQueryParameter("topic_id");
                        idType = "topic";
                    } else if (pushInfo.pushUrl.contains("pictorial_detail")) {
                        pushId = uri.getQueryParameter("pictorial_id");
                        idType = "group";
                    }
                    // When both experience_tag_push and interest_tag_push carry an alg, the
                    // interest one wins because it is assigned second.
                    if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.experience_tag_push != null
                            && !TextUtils.isEmpty(pushInfo.ab_test.experience_tag_push.alg)) {
                        recommendId = pushInfo.ab_test.experience_tag_push.alg;
                    }

                    if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.interest_tag_push != null
                            && !TextUtils.isEmpty(pushInfo.ab_test.interest_tag_push.alg)) {
                        recommendId = pushInfo.ab_test.interest_tag_push.alg;
                    }
                    // The extra parameters are joined with '&', which assumes pushUrl already has
                    // a query part; with recommendId "a1" the link ends in
                    // "&is_push=1&recommend_id=a1".
                    Uri uri2 = Uri.parse(pushInfo.pushUrl + "&is_push=1" + (TextUtils.isEmpty(recommendId) ? "" : "&recommend_id=" + recommendId));
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri2).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // The click is reported only when the link was opened, so taps that only reach
                    // MainActivity are not counted.
                    reportPushClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送统计
     */
    private void reportPushClick() {
        // The event is built from fields filled during handlePushData; tag_ids is added only when
        // present, and the send runs on a ThreadUtil worker.
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg_id", msgId);
        map.put("push_type", pushInfo.push_action_type);
        map.put("recommend_id", recommendId);
        map.put("push_id", pushId);
        map.put("id_type", idType);
        if (pushInfo.tag_ids != null) {
            map.put("tag_ids", pushInfo.tag_ids);
        }
        ThreadUtil.execute(() -> trackPushClick(map));
    }

    private static void trackPushClick(HashMap map) {
        StatisticsSDK.onEventNow("on_click_push", map);
    }

    private void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
