package com.selledex.alpha.common.bean;

import java.io.Serializable;

public class GrayBean implements Serializable {
    /**
     * Fixed id so a GrayBean stored in serialized form can be read back.
     */
    private static final long serialVersionUID = 873511243200831L;

    public int kyc;//1-表示要走 KYC 流程，0-表示走以前流程
    public int login;//默认0, 1：生产用户进行手机号登录，2：生产用户进行手机号和邮箱登录，3：生产用户进行邮箱登录
    public int system_notice_gray; //1-表示走新的消息流程 2-表示新旧消息都走
    public int like_notice_gray; //1-表示走新的消息流程 2-表示新旧消息都走
    public String config_interface; //性格测试接口灰度 config_id=<CONFIG_ID>，如果灰度逻辑等于此，则走
    public int mobile_login; //1-表示走手机号登陆
}
