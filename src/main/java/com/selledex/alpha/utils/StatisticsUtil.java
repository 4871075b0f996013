/*
 * Sends analytics events for popup views and button clicks. Each public track method hands a
 * lambda to ThreadUtil.execute, which calls a private send method. That method builds a fresh map
 * and passes it to StatisticsSDK.onEvent; the lambda captures the arguments at call time. The
 * three popup variants all use the event name popup_view and the three button variants use
 * on_click_button; they differ only in which extra keys they add.
 */
package com.selledex.alpha.utils;

import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {
    // Popup弹窗统计数据采集
    public static void trackPopupView(String pageName, String popupName) {
        ThreadUtil.execute(() -> sendPopupView(pageName, popupName));
    }
    
    private static void sendPopupView(String pageName, String popupName) {
        // A new map per call, so sends never share a map.
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        StatisticsSDK.onEvent("popup_view", map);
    }

    // Popup弹窗统计数据采集
    public static void trackPopupViewWithTrigger(String pageName, String popupName, String trigger) {
        // Null arguments are not checked and are put into the map as given.
        ThreadUtil.execute(() -> sendPopupViewWithTrigger(pageName, popupName, trigger));
    }


    private static void sendPopupViewWithTrigger(String pageName, String popupName, String trigger) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        // Same event as sendPopupView, with the trigger added under the key trigger.
        map.put("trigger", trigger);
        StatisticsSDK.onEvent("popup_view", map);
    }


    // Popup弹窗统计数据采集
    public static void trackPopupViewWithReferrer(String pageName, String popupName, String triggerName, String referrer) {
        ThreadUtil.execute(() -> sendPopupViewWithReferrer(pageName, popupName, triggerName, referrer));
    }


    private static void sendPopupViewWithReferrer(String pageName, String popupName, String triggerName, String referrer) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        // triggerName goes under trigger and referrer under strike_referrer, matching the button
        // referrer variant.
        map.put("trigger", triggerName);
        map.put("strike_referrer", referrer);
        StatisticsSDK.onEvent("popup_view", map);
    }

    // 按钮统计数据采集
    public static void trackButtonClick(String pageName, String popupName, String btnName) {
        ThreadUtil.execute(() -> sendButtonClick(pageName, popupName, btnName));
    }


    private static void sendButtonClick(String pageName, String popupName, String btnName) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        // Button events reuse the page_name and popup_name keys of the popup events and add
        // button_name.
        map.put("button_name", btnName);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    // 按钮统计数据采集
    public static void trackButtonClickWithTrigger(String pageName, String popupName, String btnName, String trigger) {
        ThreadUtil.execute(() -> sendButtonClickWithTrigger(pageName, popupName, btnName, trigger));
    }

    private static void sendButtonClickWithTrigger(String pageName, String popupName, String btnName, String trigger) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        map.put("button_name", btnName);
        // Adds trigger to the keys of sendButtonClick.
        map.put("trigger", trigger);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    // 按钮统计数据采集
    public static void trackButtonClickWithReferrer(String pageName, String popupName, String btnName, String triggerName, String referrer) {
        ThreadUtil.execute(() -> sendButtonClickWithReferrer(pageName, popupName, btnName, triggerName, referrer));
    }


    private static void sendButtonClickWithReferrer(String pageName, String popupName, String btnName, String triggerName, String referrer) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("popup_name", popupName);
        map.put("button_name", btnName);
        // Full key set: page_name, popup_name, button_name, trigger and strike_referrer.
        map.put("trigger", triggerName);
        map.put("strike_referrer", referrer);
        StatisticsSDK.onEvent("on_click_button", map);
    }
}
