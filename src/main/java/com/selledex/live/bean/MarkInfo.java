package com.selledex.live.bean;

public class MarkInfo {
    /**
     * text : 不满意可退
     * is_highlight : false
     */


    public String text;
    /**
     * A Java boolean field, so it reads false whenever it is never set.
     */
    public boolean is_highlight;


}
