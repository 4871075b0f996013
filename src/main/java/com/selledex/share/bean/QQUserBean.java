package com.selledex.share.bean;

/**
 * QQ 登录得到的用户信息
 */
public class QQUserBean {
    public String nickname;
    /** 40x40 avatar */
    public String figureurl_qq_1;
    /** 100x100 avatar, may be empty */
    public String figureurl_qq_2;
}
