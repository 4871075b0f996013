/*
 * Serializable banner item holding an image URL, a video URL, and integer width and height.
 */
package com.selledex.alpha.topic.bean;

import java.io.Serializable;

public class TopicBannerItemBean implements Serializable {
    public String image_url;
    public String video_url;
    public int width;
    public int height;
}
