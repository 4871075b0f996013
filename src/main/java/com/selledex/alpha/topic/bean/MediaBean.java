/*
 * Deprecated, Serializable media item: width, height, a face URL, an image URL, a video URL and an
 * isVideo flag.
 */
package com.selledex.alpha.topic.bean;

import java.io.Serializable;

@Deprecated
public class MediaBean implements Serializable {
    public int width;
    public int height;
    public String faceUrl;
    public boolean isVideo;
    public String url;
    public String videoUrl;
}
