/*
 * Holds one picture or video entry: its server and local addresses, kind and size.
 * TopicMediaAdapter treats type 2 as video and type 5 as a server item.
 */
package com.selledex.alpha.home.postbbs.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public String url;
    public String localUrl;        //图片本地地址（本地原图）
    /**
     * Kept alongside localUrl, but no code shown here reads it.
     */
    public String flutterLocalUrl;
    public int type;               //图片连接类型 2-视频地址
    public String width;           //图片宽度
    public String height;          //图片高度
}
