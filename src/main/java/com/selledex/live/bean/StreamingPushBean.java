/*
 * Plain holder for a push target: a url and a channel.
 */
package com.selledex.live.bean;

public class StreamingPushBean {

    public String url;
    public String channel;
}
