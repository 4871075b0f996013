package com.selledex.share.bean;

/**
 * 微博登录得到的用户信息 (no field of it is read by the app).
 */
public class WBUserBean {
}
