package com.selledex.live.bean;

public class WelfareSearchBean {


    /**
     * service_id : 1508748139475004
     * service_name : 123
     */

    public String service_id;
    public String service_name;
}
