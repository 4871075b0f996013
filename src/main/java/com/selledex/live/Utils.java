/*
 * Collects static helpers for the live screens: process and network checks, soft-keyboard control,
 * list deduplication by a reflected field, route URI and per-user key building, view animations,
 * and navigation-bar detection and sizing. The class has no fields. distinctByField records the
 * values it has seen in the map passed to it. buildUserKey reads the logged-in user id from the
 * main cache store on each call.
 */
package com.selledex.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.selledex.cache.core.CacheManager;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Returns true unconditionally.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Whether this app's process is in the foreground (a screen of it is visible to the user).
     */
    public static boolean isAppForeground() {
        // getMyMemoryState fills the record for the calling process, so no process list is
        // scanned; a visible but unfocused screen also counts as foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean isNetworkConnected(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when no network is active; a connection still being set
        // up counts as connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Keeps the first item for each distinct string value of the named field. The keys map acts as
     * the seen-set and is updated in place, so reusing it across calls drops items already
     * returned. E.g. values a, b, a with an empty map return the first two items and leave keys as
     * {a=0, b=0}.
     */
    public static final <T> List<T> distinctByField(Map<String, Integer> keys, List<T> list, Class<T> clazz, String field) {
        if (list == null || list.size() == 0){
            return list;
        }

        // A null keys map throws only when the list has items, because a null or empty list is
        // returned unchanged before this check.
        if (keys == null) {
            throw new NullPointerException();
        } else {
            List<T> list2 = new ArrayList<>();

            for (T item : list) {
                try {
                    // getDeclaredField finds only fields declared on clazz itself. When the
                    // lookup, the read or toString throws, for example on a private field or a
                    // null value, the item is left out and the stack trace is printed.
                    String target = clazz.getDeclaredField(field).get(item).toString();
                    if (!keys.containsKey(target)){
                        keys.put(target, 0);
                        list2.add(item);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return list2;
        }
    }

    /**
     * 构建路由uri
     *
     * @param schema      协议
     * @param jumpUrl     跳转地址
     * @param targetParam 参数
     */
    public static Uri buildUri(String schema, String jumpUrl, HashMap<String, String> targetParam) {
        if (targetParam == null) {
            return null;
        } else {

            StringBuffer sb = new StringBuffer();
            sb.append(schema);
            sb.append("://");
            sb.append(jumpUrl);
            sb.append("?");

            for (Map.Entry item : targetParam.entrySet()) {
                String key = ((String) item.getKey());
                String value = ((String) item.getValue());
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }

            String uriStr = sb.toString();
            // Only the trailing ampersand is cut, so an empty map leaves the URI ending in a
            // question mark.
            if (uriStr.endsWith("&")) {
                uriStr = uriStr.substring(0, uriStr.lastIndexOf("&"));
            }

            return Uri.parse(uriStr);
        }
    }

    public static String buildUserKey(String key){
        // When no user is logged in the id is empty and the key starts with the underscore, e.g.
        // _draft instead of 42_draft.
        String userId = CacheManager.getCache(Constants.cacheOptions).getString("user_uid","");
        String finalKey = userId + "_" + key;
        return finalKey;
    }

    public static void animateTranslationY(View view, float from, float to, int duration) {
        ObjectAnimator tranY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set holds a single animator, so playTogether simply runs it, and the set applies the
        // duration.
        animatorSet.playTogether(tranY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public static void animateTranslationYWithListener(View view, float from, float to, int duration, Animator.AnimatorListener listener){
        ObjectAnimator tranY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranY);
        animatorSet.setDuration(duration);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    public static void animateScale(View view, float offset, Animator.AnimatorListener listener, boolean in){
        // The scale shrinks to the share of screen height left after offset. E.g. a height of 2000
        // and an offset of 400 give 0.8, so in animates from 1 to 0.8 and otherwise from 0.8 back
        // to 1.
        float from = in ? 1F : (DeviceUtils.getScreenHeight() - offset)/DeviceUtils.getScreenHeight();
        float to = in ? (DeviceUtils.getScreenHeight() - offset)/DeviceUtils.getScreenHeight() : 1F;

        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", from, to);
        // With the pivot at the top centre, the top edge stays fixed while the view scales.
        view.setPivotX(DeviceUtils.getScreenWidth()/2);
        view.setPivotY(0);

        ObjectAnimator animatorScale = ObjectAnimator.ofPropertyValuesHolder(view, x, y);
        animatorScale.setDuration(300);
        animatorScale.addListener(listener);
        animatorScale.start();
    }

    /**
     * @return 是否存在NavigationBar
     */
    public static boolean hasSoftNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework resource gives the default; when it is absent, the result stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if(id>0){
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the first argument to invoke is ignored. A value
            // of 1 forces false and 0 forces true; any other value, or a reflection failure, keeps
            // the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if("1".equals(navBarOverride)){
                hasNavigationBar = false;
            }else if("0".equals(navBarOverride)){
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * 底部导航栏的高度
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getNavigationBarHeight(Activity activity) {
        // setMiuiStatusBarMode is invoked first on every call. forceNav is checked only when it
        // returns true, and when both are true the height is reported as 0.
        if (StatusBarUtil.setMiuiStatusBarMode(activity.getWindow(), true) && forceNav(activity)) {
            return 0;
        }
        int vh = 0;
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Despite the names, getMetrics gives the app's display area without system bars and
        // getRealMetrics the full display; e.g. a full height of 2340 and an app height of 2210
        // give 130.
        d.getMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getRealMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        if (displayHeight > realHeight) {
            vh = displayHeight - realHeight;
        }
        return vh;
    }

    private static boolean forceNav(Activity activity) {
        boolean forceNav = false;
        // The setting is read from global settings with a default of 0, so a device that lacks it
        // gives false.
        forceNav = Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        return forceNav;
    }
}
