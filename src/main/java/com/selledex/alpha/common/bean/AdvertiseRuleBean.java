package com.selledex.alpha.common.bean;

/**
 * <p>
 * 邀请视频
 */

public class AdvertiseRuleBean {
    public String invite_rule;//邀请规则
}
