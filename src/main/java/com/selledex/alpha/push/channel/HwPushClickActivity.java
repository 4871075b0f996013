/*
 * Opens a tapped vendor-channel push. It parses the JSON in the launch intent's data URI, reports
 * the open to JPush with the channel type, then routes. If the app status is not 1, it first runs
 * InitHelper and sets status 1 when that completes. Routing always starts MainActivity. For a
 * type-1 push whose URL contains "alpha", it also opens that URL as an in-package VIEW intent with
 * extra parameters and reports the click on a worker thread. Fields carry msgId, pushId, idType,
 * recommendId and pushInfo from parsing to that report.
 */
package com.selledex.alpha.push.channel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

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

public class HwPushClickActivity extends AppCompatActivity {

    private TextView textView;
    private PushInfo pushInfo;
    private String msgId = "";
    private String pushId = "";
    private String idType = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
        handlePushIntent();
    }

    /**
     * 解析推送意图
     */
    private void handlePushIntent() {
        // Without intent data the method returns before routing, so no other activity is started.
        if (getIntent().getData() == null) {
            return;
        }
        String data = getIntent().getData().toString();

        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // The whole data string is parsed as JSON; missing keys give "" from optString and 0
            // from optInt.
            JSONObject jsonObject = new JSONObject(data);
            msgId = jsonObject.optString("msg_id");
            // Narrowed to a byte for the report and for getPlatformName, where 0–4 and 8 are the
            // named channels.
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
            JPushInterface.reportNotificationOpened(this, msgId, notifyType);

            // The n_extras string is handed on as JSON, and openPushUrl parses it into a PushInfo.
            String url = jsonObject.optString("n_extras");
            routeAfterInit(url);
        } catch (JSONException e) {
        }
    }

    /**
     * Holds the alg of the winning A/B entry; it stays "" when neither entry has one, and then no
     * recommend_id is appended.
     */
    String recommendId = "";

    /**
     * 经过初始化路由
     *
     * @param pushUrl 推 URL
     */
    private void routeAfterInit(final String pushUrl) {
        // Status 1 means the app is already initialized; otherwise routing waits for InitHelper's
        // completion callback.
        if (AppStatusManager.getInstance().getStatus() == 1) {
            openPushUrl(pushUrl);
        } else {
            InitHelper initHelper = new InitHelper(getApplication());
            initHelper.setOnInitCompleteListener(() -> onAppInitialized(pushUrl));
            initHelper.init();
        }
    }

    private void onAppInitialized(final String pushUrl) {
        // Status is set before routing, so later pushes skip initialization.
        AppStatusManager.getInstance().setStatus(1);
        openPushUrl(pushUrl);
    }

    /**
     * 打开 PushUrl
     *
     * @param pushUrl 推 URL
     */
    private void openPushUrl(String pushUrl) {
        // A null or empty extras string opens only MainActivity.
        if (pushUrl == null) {
            openMainActivity();
            return;
        }
        if (TextUtils.isEmpty(pushUrl)) {
            openMainActivity();
            return;
        }
        try {
            // MainActivity is started and this activity finished before parsing, so even a parse
            // failure leaves the user in the app.
            openMainActivity();
            pushInfo = JSON.parseObject(pushUrl, PushInfo.class);
            // A deep link is opened only for type 1 with a non-empty URL containing "alpha"; any
            // other push ends at MainActivity.
            if (pushInfo.type == PushInfo.PUSH_TYPE_NORMAL
                    && !TextUtils.isEmpty(pushInfo.pushUrl)
                    && pushInfo.pushUrl.contains("alpha")
                    )
            {
                Uri uri = Uri.parse(pushInfo.pushUrl);
                // topic_detail is checked first, so a URL containing both markers counts as a
                // topic. getQueryParameter gives null when the parameter is absent.
                if (pushInfo.pushUrl.contains("topic_detail")) {
                    pushId = uri.getQueryParameter("topic_id");
                    idType = "topic";
                } else if (pushInfo.pushUrl.contains("pictorial_detail")) {
                    pushId = uri.getQueryParameter("pictorial_id");
                    idType = "group";
                }
                // The interest entry is checked after this one, so when both carry an alg,
                // interest_tag_push's value wins.
                if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.experience_tag_push != null && !TextUtils.isEmpty(pushInfo.ab_test.experience_tag_push.alg)) {
                    recommendId = pushInfo.ab_test.experience_tag_push.alg;
                }
                if (pushInfo != null && pushInfo.ab_test != null && pushInfo.ab_test.interest_tag_push != null && !TextUtils.isEmpty(pushInfo.ab_test.interest_tag_push.alg)) {
                    recommendId = pushInfo.ab_test.interest_tag_push.alg;
                }
                Uri newUri = Uri.parse(pushInfo.pushUrl + "&is_push=1" + (TextUtils.isEmpty(recommendId) ? "" : "&recommend_id=" + recommendId));
                Intent intent = new Intent(Intent.ACTION_VIEW, newUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limiting the VIEW intent to this package keeps the link from resolving to
                // another app.
                intent.setPackage(getPackageName());
                startActivity(intent);
                // The report runs on another thread and reads the fields set above, after the
                // target screen has been launched.
                scheduleClickReport();
                finish();
            }
        } catch (Exception e) {
            // Any parsing or routing exception just closes this activity; MainActivity has already
            // been launched.
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 调起 MainActivity
     */
    private void openMainActivity() {
        // NEW_TASK lets MainActivity start in its own task.
        Intent intent = new Intent(HwPushClickActivity.this,
                MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // The tag_ids entry is added only when the push carried tag ids, so the event map never
        // holds a null list.
        map.put("push_type", pushInfo.push_action_type);
        map.put("recommend_id", recommendId);
        map.put("push_id", pushId);
        map.put("id_type", idType);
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
            startActivity(new Intent(HwPushClickActivity.this,
                    MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            e.printStackTrace();
        }

    }

    /**
     * Turns the rom_type code into a channel name. Unlisted codes such as 5 keep the default
     * "jpush", the same as 0.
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
