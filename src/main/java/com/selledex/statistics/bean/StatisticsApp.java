/*
 * Plain holder of the app section of an uploaded event, held in the app field of StatisticsInfo.
 */
package com.selledex.statistics.bean;

import java.util.Map;

public class StatisticsApp {
    public String name;
    public String version;
    public String channel;
    public String current_city_id;
    public Map<String, String> user_type;
    public int serial_id;
    public String grey_type;
}
