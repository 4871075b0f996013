/*
 * Device section of an event (StatisticsInfo.device); is_WiFi is a string here but a boolean in
 * CommonParams.
 */
package com.selledex.statistics.bean;

public class StatisticsDevice {
    public String device_id;
    public String android_device_id;
    public String manufacturer;
    public String model;
    public String sys_version;
    public String lat;
    public String lng;
    public String is_WiFi;
    public String ip;
    public String net_type;
}
