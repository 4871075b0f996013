/*
 * Handles a tapped push from the OPPO-channel route. It takes JSON from the intent's data URI, or
 * else from the "JMessageExtra" extra, and reports the open to JPush by message id alone. If app
 * status is not 1, it waits for InitHelper and then sets status 1. Routing always launches
 * MainActivity. A type-1 push whose URL contains "alpha" is also opened in-app with is_push and
 * recommend_id appended, and a click event is sent off the main thread. The msgId, pushId, idType,
 * recommendId and pushInfo fields link parsing to that event.
 */
package com.selledex.alpha.push.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.push.bean.PushInfo;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoPushClickActivity extends AppCompatActivity {

    private PushInfo pushInfo;
    private String msgId = "";
    private String pushId = "";
    private String idType = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushIntent();
    }

    /**
     * 解析推送意图
     */
    private void handlePushIntent() {
        String data = null;

        // The data URI is tried first; the extras string is read only when the URI is absent or
        // empty.
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        // If neither source has content, the method returns before routing and no activity is
        // launched.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // optString and optInt fill absent keys with "" and 0, so only malformed JSON reaches
            // the catch.
            JSONObject jsonObject = new JSONObject(data);
            msgId = jsonObject.optString("msg_id");
            // Cast to byte for getPlatformName; the open report below does not use it.
            byte notifyType = (byte) jsonObject.optInt("rom_type");
            String notifyTitle = jsonObject.optString("n_title");
            String notifyContent = jsonObject.optString("n_content");
            String nExtras = jsonObject.optString("n_extras");

            StringBuilder builder = new StringBuilder();
            builder.append("msgId:" + String.valueOf(msgId)).append("\n");
            builder.append("title:" + String.valueOf(notifyTitle)).append("\n");
            builder.append("content:" + String.valueOf(notifyContent)).append("\n");
            builder.append("extras:" + String.valueOf(nExtras)).append("\n");
            builder.append("platform:" + getPlatformName(notifyType));

            // 统计Push消息的点击率
            JPushInterface.reportNotificationOpened(this, msgId);

            // n_extras carries the PushInfo JSON that openPushUrl parses.
            String url = jsonObject.optString("n_extras");
            routeAfterInit(url);
        } catch (JSONException e) {
        }
    }

    /**
     * Set from the A/B entries' alg; an empty value leaves recommend_id off the link.
     */
    String recommendId = "";

    /**
     * 初始化后路由
     *
     * @param pushUrl 推 URL
     */
    private void routeAfterInit(final String pushUrl) {
        // Any status other than 1 defers routing to InitHelper's completion listener.
        if (AppStatusManager.getInstance().getStatus()
                == 1) {
            openPushUrl(pushUrl);
        } else {
            InitHelper initHelper = new InitHelper(getApplication());
            initHelper.setOnInitCompleteListener(() -> onAppInitialized(pushUrl));
            initHelper.init();
        }
    }

    private void onAppInitialized(final String pushUrl) {
        // Setting status 1 here lets the next push route immediately.
        AppStatusManager.getInstance().setStatus(1);
        openPushUrl(pushUrl);
    }

    /**
     * 打开 PushUrl
     *
     * @param pushUrl 推 URL
     */
    private void openPushUrl(String pushUrl) {
        // Null or empty extras fall back to MainActivity only.
        if (pushUrl == null) {
            openMainActivity();
            return;
        }
        if (TextUtils.isEmpty(pushUrl)) {
            openMainActivity();
            return;
        }

        try {
            // Launching MainActivity before parsing guarantees the app opens even if the JSON
            // below is bad.
            openMainActivity();
            pushInfo = JSON.parseObject(pushUrl, PushInfo.class);
            // Only type 1 with a non-empty URL containing "alpha" gets a deep link.
            if (pushInfo.type == PushInfo.PUSH_TYPE_NORMAL
                    && !TextUtils.isEmpty(pushInfo.pushUrl)
                    && pushInfo.pushUrl.contains("alpha")
                    )
            {
                Uri uri = Uri.parse(pushInfo.pushUrl);
                // A URL matching both markers is treated as a topic because topic_detail is tested
                // first; an absent query parameter leaves pushId null.
                if (pushInfo.pushUrl.contains("topic_detail")) {
                    pushId = uri.getQueryParameter("topic_id");
                    idType = "topic";
                } else if (pushInfo.pushUrl.contains("pictorial_detail")) {
                    pushId = uri.getQueryParameter("pictorial_id");
                    idType = "group";
                }
                // When both A/B entries have an alg, the interest entry below overwrites this
                // value.
                if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.experience_tag_push != null && !TextUtils.isEmpty(pushInfo.ab_test.experience_tag_push.alg)) {
                    recommendId = pushInfo.ab_test.experience_tag_push.alg;
                }
                if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.interest_tag_push != null && !TextUtils.isEmpty(pushInfo.ab_test.interest_tag_push.alg)) {
                    recommendId = pushInfo.ab_test.interest_tag_push.alg;
                }
                Uri newUri = Uri.parse(pushInfo.pushUrl + "&is_push=1" + (TextUtils.isEmpty(recommendId) ? "" : "&recommend_id=" + recommendId));
                Intent intent = new Intent(Intent.ACTION_VIEW, newUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Setting the package resolves the link only within this app.
                intent.setPackage(getPackageName());
                startActivity(intent);
                // Runs on a worker thread using the fields filled above.
                scheduleClickReport();
                finish();
            }
        } catch (Exception e) {
            // Exceptions here only close this screen, since MainActivity was already started.
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 调起 MainActivity
     */
    private void openMainActivity() {
        Intent intent = new Intent(OppoPushClickActivity.this,
                MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Goes through the overridden startActivity, which catches launch failures.
        startActivity(intent);
        finish();
    }

    /**
     * 安排点击报告
     */
    private void scheduleClickReport() {
        ThreadUtil.execute(() -> sendClickEvent());
    }

    /**
     * 发送点击事件
     */
    private void sendClickEvent() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg_id", msgId);
        // push_action_type keeps its "" default when the key is absent from the JSON.
        map.put("push_type", pushInfo.push_action_type);
        map.put("recommend_id", recommendId);
        map.put("push_id", pushId);
        map.put("id_type", idType);
        // Tag ids are sent only when present.
        if (pushInfo.tag_ids != null) {
            map.put("tag_ids", pushInfo.tag_ids);
        }

        StatisticsSDK.onEventNow("on_click_push", map);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(OppoPushClickActivity.this,
                    MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            e.printStackTrace();
        }

    }

    /**
     * Maps channel codes 0–4 and 8 to names; any other code returns "jpush".
     */
    private String getPlatformName(byte notifyType) {
        String platformName = "jpush";
        switch (notifyType) {
            case 0://极光
                platformName = "jpush";
                break;
            case 1:// 小米
                platformName = "xiaomi";
                break;
            case 2://华为
                platformName = "huawei";
                break;
            case 3://魅族
                platformName = "meizu";
                break;
            case 4://OPPO
                platformName = "oppo";
                break;
            case 8://FCM
                platformName = "fcm";
                break;
        }
        return platformName;
    }

}
