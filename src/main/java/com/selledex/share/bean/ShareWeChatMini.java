/*
 * Plain holder of the text, target and cover of a WeChat mini program share, with no behavior.
 */
package com.selledex.share.bean;

/**
 * 微信小程序分享参数
 */
public class ShareWeChatMini {
    public String title;
    public String desc;
    /** 小程序原始id */
    public String user_name;
    /** 小程序页面路径 */
    public String path;
    /** 小程序封面图 */
    public String hd_image_url;
}
