package com.selledex.statistics.bean;

import java.util.Map;

/**
 * The app-wide values the host app supplies for every event through
 * StatisticsSDK.CommonParamsCreator.
 */
public class CommonParams {
    public String app_name;
    public String app_version_name;
    public String channel;
    public String current_city_id;
    public Map<String, String> user_type;
    public String user_id;
    public String app_session_id;
    public String device_id;
    public String android_device_id;
    public String lat;
    public String lng;
    /**
     * This is a boolean here, but StatisticsDevice holds is_WiFi as a String.
     */
    public boolean is_WiFi;
    public String ip;
    public String is_release;
}
