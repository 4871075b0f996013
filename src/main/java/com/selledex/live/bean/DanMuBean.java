package com.selledex.live.bean;

import java.util.List;

public class DanMuBean {
    /**
     * These rate constants are ints but the rate field is a String, so rate must be parsed before
     * it is compared with them.
     */
    public static final int RATE_DEFAULT = 0; // 默认收集频率
    public static final int RATE_BIT = 1;     //频率点高一些
    public static final int RATE_MOST = 2;    //频率很高
    public static final int PRAISE_NUM_ZERO = 0; // 点赞人数

    /*收集频率：0-默认频率；1-频率点高一些；2-频率很高*/
    public String rate;
    /*延迟接口时间,返回建议的接口刷新时间,直接作为setTimeout的参数,单位：毫秒*/
    public String delay;
    /*最新一条消息的id，用于确定返回的 news 是否更新*/
    public String newest_id;
    /*TAG：标题*/
    public String title;
    /*TAG：直播观众数量*/
    public String audience_num;
    /*TAG：滚动消息列表*/
    public List<DanmuMessage> news;

}
