/*
 * Starts the main screen only when no instance of it is in the tracked activity list, or opens a
 * URL with a view intent instead. Both check methods scan the same list, one with a for-each loop
 * and one with an explicit iterator.
 */
package com.selledex.alpha.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.base.manager.AppLifecycleManager;

import java.util.Iterator;
import java.util.List;

public class HomePageUtil {

    public static void startMainIfAbsent(Context c) {
        List<Activity> activities = AppLifecycleManager.getInstance().getActivities();
        boolean hasMainActivity = false;
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                hasMainActivity = true;
                break;
            }
        }

        if (!hasMainActivity) {
            // c should be an Activity context, since no new-task flag is added to the intent.
            c.startActivity(new Intent(c, MainActivity.class));
        }
    }

    public static void startMainIfAbsentIter(Context c) {
        List<Activity> activities = AppLifecycleManager.getInstance().getActivities();
        boolean hasMainActivity = false;
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();

            if (activity instanceof MainActivity) {
                hasMainActivity = true;
                break;
            }
        }

        if (!hasMainActivity) {
            c.startActivity(new Intent(c, MainActivity.class));
        }
    }

    public static void openUrlOrMain(Context c, String url) {
        // A null or empty URL falls back to the main screen check; otherwise the system picks a
        // handler for the URL.
        if (TextUtils.isEmpty(url)) {
            startMainIfAbsent(c);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            c.startActivity(intent);
        }
    }

}
