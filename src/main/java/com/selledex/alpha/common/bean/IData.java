package com.selledex.alpha.common.bean;

/**
 * 用户扫二维码以及跳转广告页,调用接口所需要的返回bean的父接口
 */
public interface IData {
}
