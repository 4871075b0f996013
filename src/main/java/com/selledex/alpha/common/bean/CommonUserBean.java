package com.selledex.alpha.common.bean;

/**
 * des: 通用用户信息bean
 */

public class CommonUserBean {
    public String id;// 用户id
    public String name;// 昵称
    public String icon;// 头像url
}
