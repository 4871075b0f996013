/*
 * Routes a pending deep link that was stored in the shared cache under the short-message launch
 * key. The link is read, emptied in the cache, split into path segments and dispatched on its
 * first segment. A recognized route opens a screen and then reports a click event through
 * reportMessageClick.
 */
package com.selledex.alpha.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.active.ui.ActiveDetailActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.base.PageDataUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLinkUtils {

    //检查是否从短信接口启动
    public static void handleShortMessageLaunch(Context context, View view) {
        String launchurl = CacheManager.getCache(Constants.CACHE_NAME)
                .getString("short_message_launch", "");

        if (TextUtils.isEmpty(launchurl)) {
            return;
        }

        // A null context returns before the stored link is emptied, so the link stays pending for
        // a later call.
        if (context == null) {
            return;
        }

        //清空未处理的深度链接
        CacheManager.getCache(Constants.CACHE_NAME)
                .put("short_message_launch", "");

        // The link is already emptied at this point, so a link with no path or with an unknown or
        // too-short route is dropped rather than retried.
        List<String> pathSegments = Uri.parse(launchurl).getPathSegments();
        if (pathSegments.size() == 0) {
            return;
        }

        switch (pathSegments.get(0)) {
            //详情页
            case "pa":
                // Example: a path of /pa/123 opens the detail screen with active_id "123"; /pa
                // alone does nothing.
                if (pathSegments.size() > 1) {
                    Intent activeDetailIntent = new Intent(context, ActiveDetailActivity.class);
                    activeDetailIntent.putExtra("active_id", pathSegments.get(1));
                    PageDataUtil.startActivityWithReferrer(context, activeDetailIntent, view);
                    //埋点
                    reportMessageClick("pictorial_activity", launchurl);
                }
                break;

            //tab页
            case "hm":
                if (pathSegments.size() > 1) {
                    // If the caller is already the main screen, its tab is switched in place;
                    // otherwise the main screen is started with the tab name in the "page" extra.
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).switchTab(pathSegments.get(1));
                    } else {
                        Intent mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.putExtra("page", pathSegments.get(1));
                        PageDataUtil.startActivityWithReferrer(context, mainActivityIntent, view);
                    }
                    //埋点
                    reportMessageClick("message_home", launchurl);
                }
                break;

            default:
        }

    }

    /**
     * Event parameters pair a fixed campaign name and platform with the jump target and the full
     * link.
     */
    private static void reportMessageClick(String pageId, String messageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("active_name", "new_user_sms_recall");
        params.put("jump_page", pageId);
        params.put("message_url", messageUrl);
        params.put("message_source_type", "android");
        StatisticsSDK.onEvent("on_click_message", params);
    }
}
