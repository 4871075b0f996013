package com.selledex.alpha.personal.bean;

/**
 * @desc 催更回调
 */
public class UrgeBean {
}
