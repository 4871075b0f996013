/*
 * Plain data holder of three string fields, with no behavior.
 */
package com.selledex.share.bean;

/**
 * 微信登录得到的用户信息
 */
public class WXUserBean {
    public String nickname;
    public String headimgurl;
    public String unionid;
}
