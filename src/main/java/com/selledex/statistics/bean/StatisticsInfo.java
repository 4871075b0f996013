package com.selledex.statistics.bean;

import java.util.Map;

/**
 * One event as it is uploaded and stored between uploads.
 */
public class StatisticsInfo {
    public String type;
    /**
     * The event's own values. The fields below repeat the common values with every event.
     */
    public Map<String, Object> params;
    public String user_id;
    public String app_session_id;
    public String create_at;
    public String version;
    public String is_release;
    public StatisticsDevice device;
    public StatisticsApp app;
}
