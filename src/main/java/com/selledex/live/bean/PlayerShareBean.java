/*
 * Wrapper holding only the share data for a live detail response.
 */
package com.selledex.live.bean;

import com.selledex.share.bean.ShareBean;

/**
 * 直播详情返回bean
 */

public class PlayerShareBean {

    public ShareBean share_data;

}
