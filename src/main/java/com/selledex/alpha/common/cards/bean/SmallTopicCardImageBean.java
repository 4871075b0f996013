/*
 * Image reference with width, height and an optional video_url, used for topic covers and image
 * lists.
 */
package com.selledex.alpha.common.cards.bean;

public class SmallTopicCardImageBean {


    public String image_url;
    public int width;
    public int height;
    public String video_url;
}
